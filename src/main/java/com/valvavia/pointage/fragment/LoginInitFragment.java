/*
 * Registration screen shown before this device can log in: it displays the Android ID and, on a
 * button tap, restarts DeviceRestLoader to fetch the device's record. The loader callbacks are
 * built in onAttach only when the host is a LoginActivity. A device linked to at least one
 * establishment is saved through ORMLite, and the screen is replaced by LoginConnectFragment. A
 * device with no links shows a not-associated message, and a null device triggers a Retrofit call
 * that creates it on the server, with the response going through the same two branches. Failures
 * of either request show a toast.
 */
package com.valvavia.pointage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.valvavia.pointage.LoginActivity;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.loader.DeviceRestLoader;
import com.valvavia.pointage.loader.DeviceRestLoaderCallbacks;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.rest.DeviceRestService;
import com.valvavia.pointage.util.LoaderUtils;

import java.sql.SQLException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginInitFragment extends Fragment {

    private DeviceRestLoaderCallbacks deviceRestLoaderCallbacks;
    private TextView initInfoTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // With any other host the callbacks stay null, and the button tap at onClick does nothing.
        if (activity instanceof LoginActivity) {
            final LoginActivity loginActivity = (LoginActivity) activity;
            deviceRestLoaderCallbacks = new DeviceRestLoaderCallbacks(loginActivity) {
                @Override
                public void onSucess(Device device) {
                    if (device != null) {
                        // Saving the device and moving on requires a non-empty establishment list;
                        // an empty or null list only shows the message.
                        if (device.etablissementDevices != null && !device.etablissementDevices.isEmpty()) {
                            try {
                                Dao<Device, ?> deviceDao = DaoManager.createDao(PointageApplication.getConnectionSource(loginActivity), Device.class);
                                deviceDao.createOrUpdate(device);

                                // An existing fragment under CONNECT_TAG is reused, so the replace
                                // does not stack a second instance.
                                LoginConnectFragment loginConnectFragment = ((LoginConnectFragment) loginActivity.getSupportFragmentManager().findFragmentByTag(LoginActivity.CONNECT_TAG));
                                if (loginConnectFragment == null) {
                                    loginConnectFragment = new LoginConnectFragment();
                                }

                                FragmentTransaction transaction = loginActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment, loginConnectFragment, LoginActivity.CONNECT_TAG);
                                // The callback can arrive after the activity has saved its state,
                                // where a plain commit would throw IllegalStateException.
                                transaction.commitAllowingStateLoss();
                                // The menu is rebuilt so the options of the connect screen appear.
                                LoginInitFragment.this.getActivity().invalidateOptionsMenu();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LoginInitFragment.this.initInfoTv.setText(LoginInitFragment.this.getString(R.string.login_not_associated));
                        }
                    } else {
                        // A null device means the server has no record, so a new RestAdapter is
                        // built against the pointage endpoint to create one.
                        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(loginActivity.getString(R.string.pointage)).build();
                        DeviceRestService service = restAdapter.create(DeviceRestService.class);

                        String android_id = Settings.Secure.getString(loginActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Only the serial is set; the server returns the full device, including
                        // its establishment links.
                        Device newDevice = new Device();
                        newDevice.setSerial(android_id);
                        service.createDevice(newDevice, new Callback<Device>() {
                            @Override
                            public void success(Device device, Response response) {
                                try {
                                    if (device.etablissementDevices == null || device.etablissementDevices.isEmpty()) {
                                        // the fragment may be detached by now: its activity is asked
                                        LoginInitFragment.this.initInfoTv.setText(loginActivity.getString(R.string.login_not_associated));
                                    } else {
                                        Dao<Device, ?> deviceDao = DaoManager.createDao(PointageApplication.getConnectionSource(loginActivity), Device.class);
                                        deviceDao.createOrUpdate(device);

                                        FragmentTransaction transaction = loginActivity.getSupportFragmentManager().beginTransaction();
                                        // This branch always creates a new LoginConnectFragment
                                        // instead of looking one up by tag.
                                        transaction.replace(R.id.fragment, new LoginConnectFragment(), LoginActivity.CONNECT_TAG);
                                        transaction.commitAllowingStateLoss();
                                        loginActivity.invalidateOptionsMenu();
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The toast uses the captured activity, so it does not depend on
                                // the fragment still being attached.
                                Toast.makeText(loginActivity, "Erreur de communication avec le serveur -- echec de la création du device", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(loginActivity, "Erreur de communication avec le serveur -- echec de l'initialisation du device", Toast.LENGTH_SHORT).show();
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_init, container, false);

        Context context = getActivity();
        final String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ((TextView)root.findViewById(R.id.android_id)).setText(context.getString(R.string.login_serial_number) + " " + android_id);

        // Assigned here and read by the loader callbacks, which can only run after the button
        // below is tapped.
        initInfoTv = (TextView) root.findViewById(R.id.login_init_info);

        root.findViewById(R.id.login_init).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceRestLoaderCallbacks != null) {
                    // Restarting rather than initialising runs a new request on each tap instead
                    // of reusing an earlier result.
                    LoaderUtils.restartLoader(getLoaderManager(), DeviceRestLoader.LOADER_ID, null, deviceRestLoaderCallbacks);
                }
            }
        });

        return root;
    }
}
