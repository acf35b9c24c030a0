/*
 * Exercises the app's menus against the stub server: the version check, the about dialog, the data
 * reset, the settings screen and the drawer's quit entry. Each test opens a screen through
 * AppTest's helpers, triggers a menu item on the Robolectric shadow, waits for the dialog or
 * fragment by its tag, then checks its views, the preferences or SQL counts.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvavia.pointage.fragment.SettingsFragment;
import com.valvavia.pointage.fragment.dialog.VersionInfoDialogFragment;
import com.valvavia.pointage.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

    @Test
    public void anUpToDateAppSaysSo() throws Exception {
        LoginActivity login = connectScreen();
        // Waits for the dialog tagged info, which the version check shows when the installed
        // version is current.
        shadowOf(login).clickMenuItem(R.id.action_version);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("info") != null);

        assertTrue(login.getSupportFragmentManager().findFragmentByTag("info") instanceof VersionInfoDialogFragment);
        assertTrue(((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("info")).getDialog().isShowing());
    }

    @Test
    public void aboutShowsTheTabletAndTheVersion() throws Exception {
        LoginActivity login = connectScreen();
        shadowOf(login).clickMenuItem(R.id.a_propos);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("apropos") != null);

        Dialog about = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("apropos")).getDialog();
        // The text is the linked tablet's UID, a blank line, then the version line.
        assertEquals("UID : " + LINKED + "\n\nv.1.0 [1]", ((TextView) about.findViewById(R.id.activityAboutInfoTv)).getText().toString());
    }

    @Test
    public void resetEmptiesTheDataAndKeepsTheDevice() throws Exception {
        LoginActivity login = synchronisedLogin();
        // Two establishments after synchronising give the reset something to remove.
        assertEquals(2, sql("SELECT COUNT(*) FROM etablissement"));
        shadowOf(login).clickMenuItem(R.id.action_reinitialiser);
        await(() -> login.getSupportFragmentManager().findFragmentByTag("purge") != null);

        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("purge");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);

        assertEquals(0, sql("SELECT COUNT(*) FROM etablissement"));
        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve"));
        // The device row for this tablet survives the reset, so the tablet stays registered.
        assertEquals(1, sql("SELECT COUNT(*) FROM device WHERE serial = '" + LINKED + "'"));
        assertEquals(app.getString(R.string.reinitAppOk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSettingsOpenFromTheMenuAndKeepTheChoice() throws Exception {
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("settings") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("settings") instanceof SettingsFragment);
        RadioGroup convives = main.findViewById(R.id.settings_convives);
        // No default for convives is chosen until one is picked.
        assertEquals(R.id.setting_convives_none, convives.getCheckedRadioButtonId());
        // Two rows for tomorrow at establishment 10: convive 1 ordered (commande 1), convive 2 did
        // not (commande 0).
        exec("INSERT INTO pointage_eleve (journee_consommation, etablissement_id, prestation_id, liste_id, convive_id, commande)"
                + " VALUES (" + today(1) + ", 10, 100, 1000, 1, 1), (" + today(1) + ", 10, 100, 1000, 2, 0)");

        // Picking reserved should mark as present only tomorrow's ordered convive, flagged for
        // synchronisation, while convive 2 stays absent and today and earlier days are not
        // flagged.
        main.findViewById(R.id.settings_convives_reserved).performClick();

        assertEquals(R.id.settings_convives_reserved, PreferenceUtil.getInstance(app).getConviveDefault());
        // The update runs in the background, so the test waits for it.
        await(() -> sql("SELECT COUNT(*) FROM pointage_eleve WHERE present = 1 AND syncUpdate = 1 AND convive_id = 1 AND journee_consommation = " + today(1)) == 1);
        assertEquals(0, sql("SELECT present FROM pointage_eleve WHERE convive_id = 2 AND journee_consommation = " + today(1)));
        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1 AND journee_consommation <= " + today(0)));
    }

    @Test
    public void quitSynchronisesThenGoesHome() throws Exception {
        MainActivity main = openMain();
        int logs = server.logs().size();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_quit, 0);
        // Quitting both finishes the activity and synchronises, which sends one more log to the
        // server.
        await(() -> main.isFinishing() && server.logs().size() > logs);

        // The next activity started is the device's home screen.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
