/*
 * Tests the pupil check-in screen of MainActivity under Robolectric. Each test opens the screen
 * with open, acts on the list, a menu item, the liste spinner, the search field or the drawer,
 * then polls the database or the views with await until the work done in the background shows.
 * Assertions read one pupil's present and syncUpdate columns through row, and the "checked /
 * total" counter. The mode given to open decides whether taps edit anything: with 1 the list shows
 * and taps record pointages, with 0 the list is hidden and every row stays untouched.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvavia.pointage.dao.EtablissementDao;
import com.valvavia.pointage.fragment.PointageEleveFragment;
import com.valvavia.pointage.model.PointageEleve;

import org.junit.Test;

public class PointageEleveTest extends AppTest {

    // Déjeuner at École Jules Ferry today: Bernard Hugo (CP), Dubois Chloé (CE1, reserved),
    // Martin Léa (CP, reserved), in that order.
    private MainActivity main;
    /**
     * The pupil list, looked up again by android.R.id.list on each open; its adapter's items are
     * cursors.
     */
    private ListView pupils;

    /**
     * Each test must call this first, because it sets main and pupils, which every later step
     * reads.
     */
    private void open(int mode) throws Exception {
        main = openCheckIn(mode);
        pupils = main.findViewById(android.R.id.list);
    }

    private String row(long convive) {
        // Builds the WHERE part for one pupil's Déjeuner row today; for example, "SELECT present"
        // + row(2) reads 0 or 1 for convive 2, the first pupil in list order.
        return " FROM pointage_eleve WHERE prestation_id = 100 AND convive_id = " + convive + " AND journee_consommation = " + today(0);
    }

    @Test
    public void aTapChecksThePupilIn() throws Exception {
        open(1);
        assertEquals(View.VISIBLE, pupils.getVisibility());

        // Item 0 is convive 2, and the tap is written asynchronously, so the test waits on that
        // row's present column.
        shadowOf(pupils).performItemClick(0);
        await(() -> sql("SELECT present" + row(2)) == 1);

        // syncUpdate 1 marks the row as changed locally; the other pupils stay absent, so the
        // counter reads 1 checked out of 3.
        assertEquals(1, sql("SELECT syncUpdate" + row(2)));
        assertEquals(0, sql("SELECT present" + row(1)));
        assertEquals("1 / 3", ((TextView) main.findViewById(R.id.pointage_count)).getText().toString());
    }

    @Test
    public void checkingEveryReservedPupilLeavesTheOthers() throws Exception {
        open(1);

        // Only the two reserved pupils, convives 1 and 3, get checked, so exactly two rows reach
        // syncUpdate 1 and convive 2 stays at 0.
        shadowOf(main).clickMenuItem(R.id.action_pointer_tous_reserves);
        await(() -> sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1") == 2);

        assertEquals(1, sql("SELECT present" + row(1)));
        assertEquals(1, sql("SELECT present" + row(3)));
        assertEquals(0, sql("SELECT present" + row(2)));
        assertEquals("2 / 3", ((TextView) main.findViewById(R.id.pointage_count)).getText().toString());
    }

    @Test
    public void theListeAndTheSearchNarrowThePupils() throws Exception {
        open(1);

        // the first entry means every liste: CE1, the cursor's second row, stands at 2
        ((Spinner) main.findViewById(R.id.sp_liste)).setSelection(2);
        await(() -> pupils.getAdapter().getCount() == 1);
        // CE1 holds convive 3 alone; getItem returns the adapter's cursor moved to that row, which
        // createFromCursor turns into a PointageEleve.
        assertEquals(3, PointageEleve.createFromCursor((Cursor) pupils.getAdapter().getItem(0), 0).getConvive_id().longValue());

        ((Spinner) main.findViewById(R.id.sp_liste)).setSelection(0);
        await(() -> pupils.getAdapter().getCount() == 3);
        // With the spinner back on every liste, all three pupils show, so the query "MAR" alone
        // narrows them to convive 1.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("MAR", false);
        await(() -> pupils.getAdapter().getCount() == 1);
        assertEquals(1, PointageEleve.createFromCursor((Cursor) pupils.getAdapter().getItem(0), 0).getConvive_id().longValue());
    }

    @Test
    public void earlierPointagesNotSynchronisedShowTheBanner() throws Exception {
        open(1);
        // No earlier pointage is waiting for synchronisation when the screen opens, so the banner
        // starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_previous_pointages).getVisibility());
        // a pupil checked in yesterday, then back to today's screen
        exec("UPDATE pointage_eleve SET present = 1, syncUpdate = 1 WHERE convive_id = 1 AND journee_consommation = " + today(-1));
        // Going to the other-days screen and back rebuilds today's screen after the update; the
        // first wait sees the banner view gone, the second sees it built again.
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        drawer.performIdentifierAction(R.id.drawer_others, 0);
        await(() -> main.findViewById(R.id.tv_previous_pointages) == null);
        drawer.performIdentifierAction(R.id.drawer_today, 0);
        await(() -> main.findViewById(R.id.tv_previous_pointages) != null);

        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_previous_pointages).getVisibility());
    }

    @Test
    public void theViewOnlyModeIgnoresTaps() throws Exception {
        open(0);
        // Mode 0 hides the list; the item click and the check-all item are still sent below to
        // show that they change nothing.
        assertEquals(View.GONE, pupils.getVisibility());

        shadowOf(pupils).performItemClick(0);
        shadowOf(main).clickMenuItem(R.id.action_pointer_tous);
        // The sleep gives any background write time to land, so the zero count below proves that
        // nothing was written.
        await(() -> true);
        Thread.sleep(200);

        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1 OR present = 1"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pointage_count).getVisibility());
    }

    @Test
    public void anotherEstablishmentReloadsTheList() throws Exception {
        open(1);
        // The fragment's tag is POINTAGE_ELEVE_TAG followed by establishment 10, "_" and today's
        // day value.
        PointageEleveFragment fragment = (PointageEleveFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.POINTAGE_ELEVE_TAG + "10_" + today(0));

        // Establishment 20 is read from the local database; switching to it must reload the list
        // without reopening the screen.
        fragment.changeEtablissement(new EtablissementDao(PointageApplication.getConnectionSource(app)).queryForId("20"));

        // École Victor Hugo has Louis Thomas alone
        await(() -> pupils.getAdapter().getCount() == 1);
        assertEquals(4, PointageEleve.createFromCursor((Cursor) pupils.getAdapter().getItem(0), 0).getConvive_id().longValue());
    }
}
