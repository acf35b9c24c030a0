/*
 * Login screen that checks a typed password against the Device row stored for this device's
 * Android ID, then runs a server synchronisation. An options menu also offers a manual sync, a
 * version check, an app reset and an about dialog. Both sync paths build a SyncRequest from the
 * Android ID, a persisted app instance ID and the current time as the sync ID. They put it in a
 * header map under "sync_request" and execute a Sync against the pointage URL plus
 * "/app/rest/synchro". The connection flag marks a sync that login started. Its completion
 * callbacks then run a version check, while a successful manual sync refreshes the warning that
 * unsynchronised records exist.
 */
package com.valvavia.pointage.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.LoginActivity;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.dao.DeviceDao;
import com.valvavia.pointage.dao.PointageEleveDao;
import com.valvavia.pointage.fragment.dialog.AProposDialogFragment;
import com.valvavia.pointage.fragment.dialog.PurgeDialogFragment;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.sync.Sync;
import com.valvavia.pointage.sync.SyncRequest;
import com.valvavia.pointage.util.PreferenceUtil;
import com.valvavia.pointage.util.VersionUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LoginConnectFragment extends Fragment implements Sync.OnSyncCompleted{

    private static final String APROPOS_TAG = "apropos";
    private static final String PURGE_TAG = "purge";

    private EditText etPassword;
    private TextView warningMessage;
    /**
     * True only between a successful password check and the sync callback that follows; each
     * callback resets it when the activity is still attached.
     */
    private boolean connection = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_connect, container, false);

        root.findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // warningMessage must be assigned before checkPointagesState runs, because that method
        // sets its visibility.
        warningMessage = (TextView)root.findViewById(R.id.warning_not_synchronized);
        checkPointagesState();

        etPassword = (EditText)root.findViewById(R.id.et_password);
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // The editor action is matched against the button's resource ID rather than an
                // EditorInfo constant, so login runs only when the reported action ID equals that
                // value.
                if (actionId == R.id.login_ok) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_connect, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled;

        switch (id) {
            case R.id.action_synchro:
                handled = true;

                AppCompatActivity context = (AppCompatActivity) getActivity();
                final String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                long appInstanceId = getAppInstanceId(context);
                // The current time in milliseconds serves as the sync ID and is passed both inside
                // the request and to Sync itself.
                long idSynchro = System.currentTimeMillis();

                // Stays null if the package lookup fails; the request is still sent with a null
                // version.
                String currentAppVersion = null;

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    currentAppVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                SyncRequest syncRequest = new SyncRequest(null, android_id, appInstanceId, idSynchro, currentAppVersion, getString(R.string.synchro_version));

                HashMap<String, Object> headers = new HashMap<>();
                headers.put("sync_request", syncRequest);

                // This fragment is the completion listener. connection stays false on this path,
                // so onSuccessSync refreshes the warning rather than checking the version.
                Sync sync = new Sync(context, this, context.getString(R.string.pointage) + "/app/rest/synchro", headers, idSynchro);

                try {
                    // If the connection cannot be opened, the stack trace is printed and no sync
                    // runs, so neither completion callback fires.
                    sync.setConnection(PointageApplication.getReadWriteConnection(context));
                    sync.execute();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.action_version:
                handled = true;

                LoginActivity loginActivity = (LoginActivity)getActivity();
                // This call passes false, whereas the post-sync calls in the callbacks pass true.
                VersionUtil.verifVersion(loginActivity, loginActivity, false);

                break;
            case R.id.action_reinitialiser:
                handled = true;

                reinitApp();
                break;
            case R.id.a_propos:
                handled = true;

                AProposDialogFragment aProposDialogFragment = new AProposDialogFragment();
                aProposDialogFragment.show(getFragmentManager(), APROPOS_TAG);
                break;
            default:
                // Unknown items go to the superclass, which reports them as unhandled.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void reinitApp() {
        PurgeDialogFragment purgeDialogFragment = new PurgeDialogFragment();
        purgeDialogFragment.show(getFragmentManager(), PURGE_TAG);
    }

    /**
     * Shows the warning if getAllSynchroUpdate returns at least one row and hides it otherwise. An
     * SQLException leaves the visibility unchanged.
     */
    private void checkPointagesState() {
        try {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ConnectionSource connectionSource = PointageApplication.getConnectionSource(activity);
            PointageEleveDao pointageEleveDao = new PointageEleveDao(connectionSource);

            GenericRawResults<String[]> genericRawResults = pointageEleveDao.getAllSynchroUpdate();
            if (!genericRawResults.getResults().isEmpty()) {
                warningMessage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the layout space of the warning, so the screen
                // does not shift.
                warningMessage.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            //nothing
        }
    }

    private void login() {
        try {
            Context context = getActivity();
            final String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            ConnectionSource connectionSource = PointageApplication.getConnectionSource(getActivity());
            DeviceDao deviceDao = new DeviceDao(connectionSource);
            // Device rows are matched by the serial column, which holds the Android ID stored when
            // the device was registered.
            List<Device> devices = deviceDao.queryForEq("serial", android_id);

            // Only the first matching row's password is used.
            String devicePassword = devices.get(0).getPassword();
            String password = etPassword.getText().toString();

            // Called on the stored password, so that value must be non-null. A mismatch only marks
            // the field, and no sync starts.
            if (!devicePassword.equals(password)) {
                etPassword.setError(getString(R.string.error_incorrect_password));
            } else {
                // Set before the sync starts, so the completion callback knows this sync came from
                // a login.
                connection = true;

                long appInstanceId = getAppInstanceId(context);
                long idSynchro = System.currentTimeMillis();

                String currentAppVersion = null;

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    currentAppVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                SyncRequest syncRequest = new SyncRequest(null, android_id, appInstanceId, idSynchro, currentAppVersion, getString(R.string.synchro_version));

                HashMap<String, Object> headers = new HashMap<>();
                headers.put("sync_request", syncRequest);

                Sync sync = new Sync((AppCompatActivity) getActivity(), this, getString(R.string.pointage) + "/app/rest/synchro", headers, idSynchro);
                // This path opens its connection from the connection source fetched above, while
                // the menu path asks PointageApplication for one.
                sync.setConnection(connectionSource.getReadWriteConnection(null));
                sync.execute();

                //hide keypad
                View v = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view holds focus, because its window token
                // is needed.
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Cleared so a later manual sync is not taken for a login.
            connection = false;
        }
    }

    /**
     * Returns a stable per-install ID. The stored value -1 means none exists, so the first call
     * saves the current time in milliseconds, and later calls return that same number until
     * preferences are cleared.
     */
    private long getAppInstanceId(Context context) {
        long appInstanceId = PreferenceUtil.getInstance(context).getAppInstance();
        if (appInstanceId == -1l) {
            appInstanceId = new Date().getTime();
            PreferenceUtil.getInstance(context).setAppInstance(appInstanceId);
        }
        return appInstanceId;
    }

    @Override
    public void onSuccessSync() {
        // The sync may finish after the fragment is detached. getActivity is then null and nothing
        // runs, including the reset of connection.
        LoginActivity context = (LoginActivity) getActivity();
        if (context != null) {
            Toast.makeText(context, "Synchronisation réussie", Toast.LENGTH_SHORT).show();

            // After a login sync the password field is cleared and the version check follows.
            // After a manual sync only the unsynchronised warning is refreshed.
            if (connection) {
                etPassword.setText(null);
                VersionUtil.verifVersion((AppCompatActivity)getActivity(), context, true);
            } else {
                checkPointagesState();
            }


            connection = false;
        }
    }

    @Override
    public void onErrorSync(Exception ex) {
        LoginActivity context = (LoginActivity) getActivity();
        if (context != null) {
            Toast.makeText(context, "Erreur de synchronisation -- " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(getClass().getSimpleName(), "", ex);

            // A login still proceeds to the version check even though the sync failed. A failed
            // manual sync leaves the warning as it was.
            if (connection) {
                VersionUtil.verifVersion((AppCompatActivity)getActivity(), context, true);
            }

            connection = false;
        }
    }
}
