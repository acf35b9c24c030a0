/*
 * Tests the previous-days screen and the purge of old days during synchronisation. The first test
 * marks pointages on two past days by setting date_heure_pointage, opens the drawer's other-days
 * entry and reads the summary text of each row. The second test adds days that lie before the
 * window, synchronises from the connect screen and counts the rows left in pointage_journee and
 * pointage_eleve.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import org.junit.Test;

public class PreviousDaysTest extends AppTest {

    @Test
    public void eachDayIsMarkedFromItsListesAndATapOpensIt() throws Exception {
        MainActivity main = openMain();
        // a day where one of the two listes has a pointage, a day where both have
        exec("UPDATE pointage_eleve SET date_heure_pointage = 1 WHERE convive_id = 2 AND journee_consommation = " + today(-6));
        exec("UPDATE pointage_eleve SET date_heure_pointage = 1 WHERE convive_id IN (2, 3) AND journee_consommation = " + today(-5));
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_others, 0);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("previous_days") != null);
        RecyclerView days = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("previous_days").getView();
        // Rows come oldest first: row 0 is today(-7), row 1 is today(-6) and row 2 is today(-5).
        // The test also waits for child views, because bilan reads laid-out rows.
        await(() -> days.getAdapter().getItemCount() == 7 && days.getChildCount() > 0);

        assertEquals(app.getString(R.string.previousdays_pointage_none), bilan(days, 0));
        assertEquals(app.getString(R.string.previousdays_pointage_partial), bilan(days, 1));
        assertEquals(app.getString(R.string.previousdays_pointage_all), bilan(days, 2));

        days.getChildAt(0).performClick();
        await(() -> true);
        // Row 0 is seven days back, so tapping it opens the check-in fragment tagged with
        // establishment 10 and that day.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.POINTAGE_ELEVE_TAG + "10_" + today(-7)));
    }

    @Test
    public void theFirstSuccessfulSyncOfADayPurgesTheDaysBeforeTheWindow() throws Exception {
        LoginActivity login = connectScreen();
        // Thirty days back lies before the seven-day window, so the sync removes that day in both
        // tables, while today(-7), the oldest day still in the window, keeps its three Déjeuner
        // rows.
        addDay(today(-30));
        synchronise(login);

        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve WHERE journee_consommation = " + today(-30)));
        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_journee WHERE journee_consommation = " + today(-30)));
        assertEquals(3, sql("SELECT COUNT(*) FROM pointage_eleve WHERE etablissement_id = 10 AND prestation_id = 100 AND journee_consommation = " + today(-7)));
        assertEquals(1, sql("SELECT COUNT(*) FROM pointage_journee WHERE journee_consommation = " + today(-7)));

        // a second synchronisation the same day purges nothing
        addDay(today(-31));
        synchronise(login);
        // Only the first synchronisation of the day purged, so today(-31) is still there.
        assertEquals(1, sql("SELECT COUNT(*) FROM pointage_journee WHERE journee_consommation = " + today(-31)));
    }

    private static String bilan(RecyclerView days, int row) {
        return ((TextView) days.getChildAt(row).findViewById(R.id.bilan_journee_pointage)).getText().toString();
    }

    /**
     * Adds a bare day and one pointage for convive 1 at establishment 10, so each of the two
     * tables has a row the purge can remove.
     */
    private void addDay(long day) throws Exception {
        exec("INSERT INTO pointage_journee (journee_consommation) VALUES (" + day + ")");
        exec("INSERT INTO pointage_eleve (journee_consommation, etablissement_id, convive_id) VALUES (" + day + ", 10, 1)");
    }
}
