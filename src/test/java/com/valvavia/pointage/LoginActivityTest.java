/*
 * Checks how LoginActivity reacts when the tablet cannot be recognised or recorded, with AppTest's
 * stub server running. Both tests build the activity, wait until the fragment tagged INIT_TAG is
 * present, then assert on the screen or on the device table.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.valvavia.pointage.fragment.LoginInitFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherShowsTheInitialisationOfAnUnknownTablet() throws Exception {
        // Replaces the ANDROID_ID set by AppTest so the server has no record of this tablet.
        tablet("tablette-inconnue");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the launcher entry is LoginActivity, then starts the activity with that very
        // intent.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(LoginActivity.INIT_TAG) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LoginActivity.INIT_TAG) instanceof LoginInitFragment);
        TextView serial = activity.findViewById(R.id.android_id);
        // The serial line is the label, one space, then the ANDROID_ID.
        assertEquals(app.getString(R.string.login_serial_number) + " tablette-inconnue", serial.getText().toString());
    }

    @Test
    public void aDeviceThatCannotBeStoredLeadsToTheInitialisation() throws Exception {
        // the linked tablet's first start, with a database that refuses the device
        exec("CREATE TRIGGER no_device BEFORE INSERT ON device BEGIN SELECT RAISE(ABORT, 'disk full'); END");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(LoginActivity.INIT_TAG) != null);

        // The trigger aborted the insert, so no device row exists even though the initialisation
        // screen appeared.
        assertEquals(0, sql("SELECT COUNT(*) FROM device"));
    }
}
