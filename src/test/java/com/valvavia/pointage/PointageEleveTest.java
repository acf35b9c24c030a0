package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class PointageEleveTest extends AppTest {

    // Déjeuner at École Jules Ferry today: Bernard Hugo (CP), Dubois Chloé (CE1, reserved),
    // Martin Léa (CP, reserved), in that order.
    private MainActivity main;
    private ListView pupils;

    private void openCheckIn(int mode) throws Exception {
        main = openMain();
        pupils = main.findViewById(android.R.id.list);
        await(() -> pupils.getAdapter().getCount() == 3);
        ((Spinner) main.findViewById(R.id.sp_mode)).setSelection(mode);
        await(() -> true);
    }

    private String row(long convive) {
        return " FROM pointage_eleve WHERE prestation_id = 100 AND convive_id = " + convive + " AND journee_consommation = " + today(0);
    }

    @Test
    public void aTapChecksThePupilIn() throws Exception {
        openCheckIn(1);
        assertEquals(View.VISIBLE, pupils.getVisibility());

        shadowOf(pupils).performItemClick(0);
        await(() -> sql("SELECT present" + row(2)) == 1);

        assertEquals(1, sql("SELECT syncUpdate" + row(2)));
        assertEquals(0, sql("SELECT present" + row(1)));
        assertEquals("1 / 3", ((TextView) main.findViewById(R.id.pointage_count)).getText().toString());
    }

    @Test
    public void checkingEveryReservedPupilLeavesTheOthers() throws Exception {
        openCheckIn(1);

        shadowOf(main).clickMenuItem(R.id.action_pointer_tous_reserves);
        await(() -> sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1") == 2);

        assertEquals(1, sql("SELECT present" + row(1)));
        assertEquals(1, sql("SELECT present" + row(3)));
        assertEquals(0, sql("SELECT present" + row(2)));
        assertEquals("2 / 3", ((TextView) main.findViewById(R.id.pointage_count)).getText().toString());
    }

    @Test
    public void theViewOnlyModeIgnoresTaps() throws Exception {
        openCheckIn(0);
        assertEquals(View.GONE, pupils.getVisibility());

        shadowOf(pupils).performItemClick(0);
        shadowOf(main).clickMenuItem(R.id.action_pointer_tous);
        await(() -> true);
        Thread.sleep(200);

        assertEquals(0, sql("SELECT COUNT(*) FROM pointage_eleve WHERE syncUpdate = 1 OR present = 1"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pointage_count).getVisibility());
    }
}
