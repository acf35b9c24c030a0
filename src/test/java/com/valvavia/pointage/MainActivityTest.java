package com.valvavia.pointage;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.valvavia.pointage.fragment.LoaderFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

    /** Records the loading events that it is told of. */
    private static class Events implements LoaderFragment.OnLoadListener {
        final List<String> told = new ArrayList<>();

        @Override
        public String[] getEvents() {
            return new String[]{LoaderFragment.LISTE_LOADING, LoaderFragment.LISTE_LOADED};
        }

        @Override
        public void on(String event, Object data) {
            told.add(event);
        }
    }

    /** Picks École Victor Hugo in the drawer and waits for its check-in list. */
    private void switchToVictorHugo(MainActivity main) throws Exception {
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

    @Test
    public void theDrawerSpinnerSwitchesTheEstablishment() throws Exception {
        MainActivity main = openMain();
        LoaderFragment loader = (LoaderFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.LOADER_TAG);
        Events early = new Events();
        loader.registerListener(early);

        switchToVictorHugo(main);
        await(() -> early.told.contains(LoaderFragment.LISTE_LOADED));

        // a listener that comes once the listes are loaded is given them, and no load in progress
        Events late = new Events();
        loader.registerListener(late);
        assertEquals(Arrays.asList(LoaderFragment.LISTE_LOADED), late.told);
    }

    @Test
    public void aListeQueryThatFailsLeavesTheSwitchWorking() throws Exception {
        MainActivity main = openMain();
        // the establishment's listes can no longer be read as Liste rows
        exec("ALTER TABLE liste RENAME COLUMN deleted TO supprime");

        switchToVictorHugo(main);
    }
}
