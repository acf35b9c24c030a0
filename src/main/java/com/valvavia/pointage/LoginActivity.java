/*
 * Decides which login screen to show by looking up this tablet's device record, first in the local
 * database and then on the server, keyed by Settings.Secure.ANDROID_ID. DeviceCallbacks reads the
 * local cursor: a non-empty result goes straight to the connect screen, and an empty one starts
 * the server loader. That loader's callbacks either cache the returned device and show the connect
 * screen, or show the initialisation screen when the device has no establishment. Every screen
 * shares the R.id.fragment container and is found by one of the tag constants. A successful
 * version check pushes the establishment list on the back stack, and picking an establishment
 * opens MainActivity with it.
 */
package com.valvavia.pointage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.valvavia.pointage.async.VersionAsyncTask;
import com.valvavia.pointage.fragment.EtablissementFragment;
import com.valvavia.pointage.fragment.LoginConnectFragment;
import com.valvavia.pointage.fragment.LoginInitFragment;
import com.valvavia.pointage.fragment.OnFragmentInteractionListener;
import com.valvavia.pointage.loader.DeviceLoader;
import com.valvavia.pointage.loader.DeviceRestLoader;
import com.valvavia.pointage.loader.DeviceRestLoaderCallbacks;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.PointageEleve;

import java.sql.SQLException;
import java.util.Date;

public class LoginActivity extends AppCompatActivity implements OnFragmentInteractionListener, VersionAsyncTask.OnVersionCompleted {

    private static final String TAG = "LoginActivity";
    /**
     * Tags for the fragments put in R.id.fragment; the connect tag is looked up again in the
     * server callback so an existing connect fragment is reused.
     */
    public static final String CONNECT_TAG = "connect";
    public static final String INIT_TAG = "init";
    public static final String ETABLISSEMENT_TAG = "etablissement";

    /**
     * Handles the local database lookup started in onCreate.
     */
    private final DeviceCallbacks deviceCallbacks = new DeviceCallbacks();
    /**
     * Handles the server lookup started when the local query finds no device; onFailure has an
     * empty body, so a failed request leaves the current screen unchanged.
     */
    private final DeviceRestLoaderCallbacks deviceRestCallbacks = new DeviceRestLoaderCallbacks(this) {
        @Override
        public void onSucess(Device device) {
            // A null device, a null list and an empty list all lead to the initialisation screen;
            // the checks are ordered so isEmpty is never called on null.
            if (device == null || device.etablissementDevices == null || device.etablissementDevices.isEmpty()) {
                //pas d'établissement donc démarrer l'initialisation de la tablette
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, new LoginInitFragment(), INIT_TAG);
                // commitAllowingStateLoss lets the swap happen even if the loader result arrives
                // after the activity has saved its state, at the cost of the change not being in
                // that saved state.
                transaction.commitAllowingStateLoss();
                // Asks the framework to call onCreateOptionsMenu again for the new screen.
                invalidateOptionsMenu();
            } else {
                //enregistrer en cache le device contenant l'établissement
                try {
                    Dao<Device, ?> deviceDao = DaoManager.createDao(PointageApplication.getConnectionSource(LoginActivity.this), Device.class);
                    // createOrUpdate inserts the device or updates the row with the same id, so
                    // fetching the same tablet twice does not duplicate it.
                    deviceDao.createOrUpdate(device);
                    LoginConnectFragment loginConnectFragment = (LoginConnectFragment) getSupportFragmentManager().findFragmentByTag(CONNECT_TAG);
                    if (loginConnectFragment == null) {
                        loginConnectFragment = new LoginConnectFragment();
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment, loginConnectFragment, CONNECT_TAG);
                    transaction.commitAllowingStateLoss();
                    invalidateOptionsMenu();

                } catch (SQLException e) {
                    e.printStackTrace();
                    // not cached: the initialisation screen lets the tablet try again
                    onSucess(null);
                }
            }
        }

        @Override
        public void onFailure(Exception exc) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the toolbar title set from the activity label.
        setTitle(null);

        // The lookup starts only on first creation. The local and server loader ids must stay
        // distinct within this activity.
        if(savedInstanceState == null){
            getSupportLoaderManager().initLoader(DeviceLoader.LOADER_ID, null, deviceCallbacks);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume]");

        // Coming back to this activity, for example with back from MainActivity, pops the
        // establishment list pushed by onFinishVersion so the screen below it shows again.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ETABLISSEMENT_TAG);
        if (fragment != null && fragment.isVisible()) {
            fm.popBackStack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed but does nothing.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEtablissementSelected(Etablissement etablissement) {
        // MainActivity reads this extra back with getSerializableExtra under the same key; this
        // activity is not finished, so back returns here.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra(MainActivity.ETABLISSEMENT, etablissement);
        startActivity(intent);
    }

    @Override
    public void onPointageEleveSelected(PointageEleve pointageEleve) {

    }

    @Override
    public void onPointageJourneeSelected(Date journeeConsommation) {

    }

    /**
     * Receives the cursor of the local device lookup and picks the next step from its row count.
     */
    private final class DeviceCallbacks implements LoaderManager.LoaderCallbacks<Cursor>{

        @Override
        public Loader<Cursor> onCreateLoader(int loader, Bundle args) {
            //recherche la tablette avec le numero de série
            String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            Loader<Cursor> loaderCursor = null;
            try {
                // If building the query fails, the error is logged and null is returned as the
                // loader.
                loaderCursor = DeviceLoader.findBySerial(LoginActivity.this, android_id);
            } catch (SQLException e) {
                Log.e(TAG, "[onCreateLoader] Error while creating loader for retrieving device from sqlite database", e);
            }
            return loaderCursor;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int count = data.getCount();
            // No local row: ask the server. initLoader reuses an existing loader with this id
            // instead of starting a second request.
            if(count == 0){
                //appel au serveur pour récupérer les établissements liés à la tablette
                getSupportLoaderManager().initLoader(DeviceRestLoader.LOADER_ID, null, deviceRestCallbacks);
            } else {
                //démarrer l'utilisation de l'application
                Fragment fragment = new LoginConnectFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment, CONNECT_TAG);
                transaction.commitAllowingStateLoss();
                invalidateOptionsMenu();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    @Override
    public void onFinishVersion(Exception exception, boolean next) {
        // The establishment list is shown only when the check reported no exception and next is
        // true; otherwise nothing changes.
        if(exception == null && next) {
            EtablissementFragment efragment = EtablissementFragment.newInstance(getString(R.string.etablissement_title));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first two animations play on this replace, the last two when it is popped.
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.fragment, efragment, ETABLISSEMENT_TAG);
            // Added to the back stack so back, or the pop in onResume, returns to the previous
            // fragment.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Only logs that the user is leaving the activity.
        super.onUserLeaveHint();
        Log.d(TAG, "[onUserLeaveHint]");
    }
}
