package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void theDrawerSpinnerSwitchesTheEstablishment() throws Exception {
        MainActivity main = openMain();
        Spinner etablissements = main.findViewById(R.id.sp_etablissement);
        await(() -> etablissements.getCount() == 2);

        etablissements.setSelection(1);
        String tag = MainActivity.POINTAGE_ELEVE_TAG + "20_" + today(0);
        await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);

        // École Victor Hugo has Louis Thomas alone, in Maternelle
        ListView pupils = main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
        await(() -> pupils.getAdapter().getCount() == 1);
        assertEquals("École Victor Hugo", main.getSupportActionBar().getTitle().toString());
    }
}
