/*
 * Runs a background query for the Liste rows of one Etablissement and hands the result to
 * listeners chosen by event name. loadEtablissement stores the establishment, publishes
 * LISTE_LOADING and restarts the loader. ListesLoaderCallbacks then creates a ListesLoader, which
 * queries ORMLite off the main thread. When the load finishes, the callbacks copy the rows into
 * their own list, mark the state LOADED and publish LISTE_LOADED. Listeners are held by weak
 * reference in a map keyed by event, and one that registers after a load receives the cached list
 * at once. The etablissement field is shared state, so it must be set before a loader is created.
 */
package com.valvavia.pointage.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.loader.ListeLoader;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.util.LoaderUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoaderFragment extends Fragment {

    public static final String LISTE_LOADED = "liste_loaded";
    public static final String LISTE_LOADING = "liste_loading";

    private CursorLoaderCallbacks cursorLoaderCallbacks;
    private ListesLoaderCallbacks listesLoaderCallbacks;

    /**
     * Maps each event name to the weak references registered for it; registerListener fills it and
     * publish reads it.
     */
    private final HashMap<String, ArrayList<WeakReference<OnLoadListener>>> listeners = new HashMap<>();
    /**
     * Maps each event name to the state holder that answers for it; registerListener accepts only
     * events found here.
     */
    private final HashMap<String, CallbacksState<?>> callbacks = new HashMap<>();

    private Etablissement etablissement;

    public LoaderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps the listener map and the cached lists through activity
        // recreation, so a finished load is not lost on rotation.
        setRetainInstance(true);

        cursorLoaderCallbacks = new CursorLoaderCallbacks();
        listesLoaderCallbacks = new ListesLoaderCallbacks();

        // Both event names point to the same callbacks object, so registerListener accepts exactly
        // these two events and ignores any others a listener asks for.
        callbacks.put(LISTE_LOADED, listesLoaderCallbacks);
        callbacks.put(LISTE_LOADING, listesLoaderCallbacks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view makes this a headless fragment that only holds loader state.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(LoaderFragment.class.getSimpleName(), "[onAttach]");
    }

    //----------------------------------------------------------------------------------------------
    //                                            LOADER
    //----------------------------------------------------------------------------------------------

    public void loadEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
        // onCreateLoader publishes LISTE_LOADING as well when it builds a new loader, so listeners
        // may receive this event more than once per load.
        publish(LISTE_LOADING, null);
        // The ID and callbacks passed here match the only case that
        // ListesLoaderCallbacks.onCreateLoader builds a loader for.
        LoaderUtils.restartLoader(getLoaderManager(), ListesLoader.LOADER_ID, null, listesLoaderCallbacks);
    }

    //----------------------------------------------------------------------------------------------
    //                                           OBSERVER
    //----------------------------------------------------------------------------------------------

    public void registerListener(OnLoadListener onLoadListener) {
        Log.d(LoaderFragment.class.getSimpleName(), "[registerListener] " + onLoadListener);


        // One weak reference serves every event of this listener, so the fragment never keeps it
        // alive. The caller must hold a strong reference, or publish will find get() returning
        // null and skip it.
        final WeakReference<OnLoadListener> wOnLoadListener = new WeakReference<>(onLoadListener);
        for (String event : onLoadListener.getEvents()) {

            if (callbacks.containsKey(event)) {
                if (!listeners.containsKey(event)) {
                    ArrayList<WeakReference<OnLoadListener>> wOnLoadListeners = new ArrayList<>();
                    listeners.put(event, wOnLoadListeners);
                }
                // No duplicate check is made: registering the same listener twice adds two
                // entries, and it is then notified twice per publish.
                listeners.get(event).add(wOnLoadListener);

                CallbacksState<?> callbacksState = callbacks.get(event);
                // Cached data is replayed only for LISTE_LOADED and only in state LOADED. A
                // listener that registers during a running load gets nothing until the next
                // publish.
                if (callbacksState.getState() == CallbacksState.LOADED && LISTE_LOADED.equals(event)) {
                    onLoadListener.on(event, callbacksState.getData());
                }
            }
        }
    }

    public void unregister(OnLoadListener onLoadListener) {
    }

    /**
     * Calls each live listener for the event at once on the caller's thread. Entries whose
     * referent has been collected are skipped but stay in the list.
     */
    protected void publish(String event, Object data) {
        Log.d(LoaderFragment.class.getSimpleName(), "[publish] event: " + event);
        if (listeners.containsKey(event)) {
            ArrayList<WeakReference<OnLoadListener>> wOnLoadListeners = listeners.get(event);
            for (WeakReference<OnLoadListener> wOnLoadListener : wOnLoadListeners) {
                OnLoadListener listener = wOnLoadListener.get();
                if (listener != null) {
                    listener.on(event, data);
                }
            }
        }
    }

    // CURSOR LOADER CALLBACKS
    private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only ListeLoader.LOADER_ID yields a loader. Any other ID, or an SQLException while
            // building it, returns null.
            Loader<Cursor> loader = null;
            switch (id) {
                case ListeLoader.LOADER_ID:
                    try {
                        loader = ListeLoader.findAllByEtablissement(getActivity(), etablissement);
                    } catch (SQLException e) {
                        Log.e(LoaderFragment.class.getSimpleName(), "[onCreateLoader] error while initializing Liste loader", e);
                    }
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int loaderId = loader.getId();
            switch (loaderId) {
                case ListeLoader.LOADER_ID:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    // LISTES LOADER CALLBACKS
    private class ListesLoaderCallbacks extends CallbacksState<List<Liste>> implements LoaderManager.LoaderCallbacks<List<Liste>> {

        /**
         * One list is owned for the life of the callbacks and refilled on each load, so the
         * reference already handed to listeners shows the new rows.
         */
        private List<Liste> listes;
        /**
         * Holds one of the CallbacksState constants. It starts at IDLE, becomes LOADING in
         * onCreateLoader, and ends as LOADED or ERROR in onLoadFinished.
         */
        private int state = IDLE;

        @Override
        public int getState() {
            return state;
        }

        @Override
        public List<Liste> getData() {
            return listes;
        }

        @Override
        public Loader<List<Liste>> onCreateLoader(int id, Bundle args) {
            Loader<List<Liste>> loader = null;
            switch (id) {
                case ListesLoader.LOADER_ID:
                    // The state becomes LOADING before the loader exists, so a listener that
                    // registers meanwhile is not given stale data.
                    state = LOADING;
                    LoaderFragment.this.publish(LISTE_LOADING, null);
                    loader = new ListesLoader(getActivity(), etablissement);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<Liste>> loader, List<Liste> data) {
            // null when the query failed
            if (data == null) {
                // No event is published on failure, and the previous list and its contents are
                // kept. A listener waiting after LISTE_LOADING hears nothing more.
                state = ERROR;
                return;
            }
            // The list is created lazily on the first success, then cleared rather than replaced,
            // so a reference published earlier stays valid.
            if (listes == null)
                listes = new ArrayList<>();
            else
                listes.clear();

            listes.addAll(data);
            state = LOADED;
            LoaderFragment.this.publish(LISTE_LOADED, listes);
        }

        @Override
        public void onLoaderReset(Loader<List<Liste>> loader) {

        }
    }

    /**
     * Pairs a load state with its data so registerListener can decide whether to replay a result
     * to a new listener.
     */
    abstract class CallbacksState<D> {
        public static final int ERROR = -1;
        public static final int IDLE = 0;
        public static final int LOADING = 1;
        public static final int LOADED = 2;

        public abstract int getState();
        public abstract D getData();
    }

    // LISTES LOADER
    private static class ListesLoader extends AsyncTaskLoader<List<Liste>> {

        /**
         * This ID is shared by loadEtablissement and the onCreateLoader switch, which must agree
         * for a loader to be built.
         */
        public static final int LOADER_ID = 1337;

        /**
         * Captured at construction, so later changes to the fragment's field do not affect a
         * loader that is already running.
         */
        private Etablissement etablissement;

        public ListesLoader(Context context, Etablissement etablissement) {
            super(context);
            this.etablissement = etablissement;
        }

        @Override
        protected void onStartLoading() {
            // Each start forces a fresh query, because this loader keeps no result of its own.
            // Caching is done by ListesLoaderCallbacks.
            forceLoad();
        }

        @Override
        public List<Liste> loadInBackground() {
            List<Liste> listes = null;
            try {
                // A DAO is created on every load from the application connection source.
                Dao<Liste, ?> listeDao = DaoManager.createDao(PointageApplication.getConnectionSource(getContext()), Liste.class);
                PreparedQuery<Liste> preparedQuery = listeDao.queryBuilder().where().
                        eq("etablissement_id", etablissement.getId()).prepare();
                listes = listeDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Stays null when an SQLException was caught, and onLoadFinished treats that as ERROR.
            return listes;
        }
    }

    /**
     * getEvents is read once, at registration, so events added to it later are not picked up.
     */
    public interface OnLoadListener {
        String[] getEvents();
        void on(String event, Object data);
    }
}
