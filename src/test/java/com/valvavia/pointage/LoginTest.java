/*
 * Drives the login screen against the stub server: initialisation of an unknown tablet, an
 * unreachable server, and the password check that leads to the establishment list. initScreen
 * switches the ANDROID_ID before building the activity, and data() keeps the stub server's JSON so
 * a test can watch the server add a device to it.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.valvavia.pointage.fragment.EtablissementFragment;
import com.valvavia.pointage.model.Etablissement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * The node handed to PointageServer in AppTest's startServer; the second test reads its
     * devices array to learn when the server has recorded the new tablet.
     */
    private JsonNode data;

    @Override
    protected JsonNode data() throws Exception {
        // Assigns and returns in one step so the field holds exactly the node the server was built
        // with.
        return data = super.data();
    }

    /** Starts the app as a tablet the server doesn't know and waits for the initialisation screen. */
    private LoginActivity initScreen() throws InterruptedException {
        tablet("tablette-neuve");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // login_init exists only once the initialisation fragment is shown.
        await(() -> login.findViewById(R.id.login_init) != null);
        return login;
    }

    @Test
    public void anUnlinkedTabletIsToldItIsNotAssociated() throws Exception {
        LoginActivity login = initScreen();

        login.findViewById(R.id.login_init).performClick();
        TextView info = login.findViewById(R.id.login_init_info);
        // The answer comes from a background call, so the test polls until the info text is
        // filled.
        await(() -> info.getText().length() > 0);

        assertEquals(app.getString(R.string.login_not_associated), info.getText().toString());
    }

    @Test
    public void theServersAnswerAfterTheScreenIsLeftIsStillTaken() throws Exception {
        LoginActivity login = initScreen();
        TextView info = login.findViewById(R.id.login_init_info);

        login.findViewById(R.id.login_init).performClick();
        // once the server has made the device, its answer waits on the main looper
        while (data.get("devices").size() < 2) {
            // Runs only the main looper's pending work, without moving its clock, until the
            // devices array grows from one entry to two.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Fragment init = login.getSupportFragmentManager().findFragmentByTag(LoginActivity.INIT_TAG);
        // Removes the initialisation fragment at once, before its reply is handled; the info view
        // fetched earlier must still receive the message.
        login.getSupportFragmentManager().beginTransaction().remove(init).commitNow();
        await(() -> info.getText().length() > 0);

        assertEquals(app.getString(R.string.login_not_associated), info.getText().toString());
    }

    @Test
    public void anUnreachableServerGivesTheErrorToast() throws Exception {
        LoginActivity login = initScreen();
        // With the server stopped the HTTP call fails, and the activity reports that as a toast.
        server.stop();

        login.findViewById(R.id.login_init).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Erreur de communication avec le serveur -- echec de l'initialisation du device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordIsRefusedWithoutSynchronising() throws Exception {
        LoginActivity login = connectScreen();
        EditText password = login.findViewById(R.id.et_password);
        // A wrong password; the last test logs in with 1234.
        password.setText("0000");
        login.findViewById(R.id.login_ok).performClick();
        await(() -> true);

        assertEquals(app.getString(R.string.error_incorrect_password), password.getError().toString());
        // No dialog and no log on the server show that no synchronisation was started.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.logs().isEmpty());
    }

    @Test
    public void theRightPasswordLeadsToTheEstablishmentsAndATapOpensOne() throws Exception {
        LoginActivity login = connectScreen();
        ((EditText) login.findViewById(R.id.et_password)).setText("1234");
        login.findViewById(R.id.login_ok).performClick();
        await(() -> login.getSupportFragmentManager().findFragmentByTag(LoginActivity.ETABLISSEMENT_TAG) != null);
        EtablissementFragment list = (EtablissementFragment) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.ETABLISSEMENT_TAG);
        // Waits until both establishments linked to this tablet are in the list.
        await(() -> list.getListAdapter().getCount() == 2);

        // Position 1 is École Victor Hugo, as the assertion below checks; the tap starts
        // MainActivity with it as a serializable extra.
        shadowOf(list.getListView()).performItemClick(1);

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("École Victor Hugo", ((Etablissement) started.getSerializableExtra(MainActivity.ETABLISSEMENT)).getLibelle());
    }
}
