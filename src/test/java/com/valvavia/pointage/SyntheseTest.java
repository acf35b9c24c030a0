/*
 * Tests the summary screen. After one pupil is checked in, the drawer's summary entry shows counts
 * for the prestation and then for each of its listes, and the day arrows stop at the retention
 * window. data() sets nb_retention to 1, so only today and yesterday can be reached.
 */
package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

public class SyntheseTest extends AppTest {

    @Override
    protected JsonNode data() throws Exception {
        JsonNode data = super.data();
        ((ObjectNode) data.get("contrat")).put("nb_retention", 1);
        return data;
    }

    @Test
    public void theSummaryCountsACheckedPupilAndStopsAtTheWindow() throws Exception {
        MainActivity main = openCheckIn(1);
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(0);
        await(() -> main.findViewById(R.id.pointage_count) != null
                && ((TextView) main.findViewById(R.id.pointage_count)).getText().toString().equals("1 / 3"));
        // The extra pause lets the check-in write finish before the summary reads its counts.
        Thread.sleep(200);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_synthese, 0);
        await(() -> main.findViewById(R.id.pager) != null);

        // Déjeuner, then its listes CP and CE1: Hugo Bernard (CP) is checked in
        RecyclerView effectifs = (RecyclerView) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
        await(() -> effectifs.getChildCount() >= 3);
        assertEquals("Déjeuner", text(effectifs.getChildAt(0), R.id.synthese_libelle));
        assertEquals("1", text(effectifs.getChildAt(0), R.id.synthese_count));
        assertEquals("CP", text(effectifs.getChildAt(1), R.id.synthese_libelle));
        assertEquals("1", text(effectifs.getChildAt(1), R.id.synthese_count));
        // Today is the latest day, so there is no next arrow.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.synthese_next).getVisibility());

        // One step back reaches today(-1), the start of the window; the wait compares the shown
        // date formatted with BASE_DATE_FORMAT.
        main.findViewById(R.id.synthese_previous).performClick();
        await(() -> main.findViewById(R.id.tv_jconso) != null
                && ((TextView) main.findViewById(R.id.tv_jconso)).getText().toString()
                .equals(PointageApplication.BASE_DATE_FORMAT.format(new java.util.Date(today(-1)))));
        // At the edge of the window the previous arrow hides and the next arrow shows again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.synthese_previous).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.synthese_next).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
