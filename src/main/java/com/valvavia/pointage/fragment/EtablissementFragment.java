/*
 * Lists the stored establishments through an ORMLite cursor adapter fed by a loader.
 * onActivityCreated sets the title from the arguments, installs the adapter and starts
 * EtablissementLoader. When the loader delivers, its prepared query is handed to the adapter
 * before the cursor so rows can be mapped to Etablissement objects, and a tap maps the tapped row
 * back to an object for the activity.
 */
package com.valvavia.pointage.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.valvavia.pointage.adapter.EtablisementAdapter;
import com.valvavia.pointage.loader.EtablissementLoader;

import java.sql.SQLException;

/**
 * The establishments stored on the tablet. A tap hands the chosen one to the activity's
 * OnFragmentInteractionListener.
 */
public class EtablissementFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TITLE = "title";

    private EtablisementAdapter adapter;

    /**
     * Public no-argument constructor needed for the framework to recreate the fragment; the title
     * comes only through newInstance.
     */
    public EtablissementFragment() {
    }

    public static EtablissementFragment newInstance(String title) {
        EtablissementFragment fragment = new EtablissementFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be set, so the fragment has to be built through newInstance.
        getActivity().setTitle(getArguments().getString(TITLE));
        adapter = new EtablisementAdapter(getActivity());
        setListAdapter(adapter);
        // initLoader reuses an existing loader with this id after a configuration change instead
        // of running the query again.
        getLoaderManager().initLoader(EtablissementLoader.LOADER_ID, null, this);
    }

    /**
     * The hosting activity must implement OnFragmentInteractionListener or the cast throws;
     * getTypedItem maps the row at the tapped position to an Etablissement.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((OnFragmentInteractionListener) getActivity()).onEtablissementSelected(adapter.getTypedItem(position));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        EtablissementLoader loader = null;
        try {
            // When the query cannot be built the error is only logged and null is returned as the
            // loader.
            loader = EtablissementLoader.queryForAll(getActivity());
        } catch (SQLException e) {
            Log.e("EtablissementFragment", "[onCreateLoader]", e);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The prepared query must be set before the swap, since binding maps each row through it.
        adapter.setPreparedQuery(((EtablissementLoader) loader).getQuery());
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor on reset so the adapter no longer reads from it.
        adapter.swapCursor(null);
    }
}
