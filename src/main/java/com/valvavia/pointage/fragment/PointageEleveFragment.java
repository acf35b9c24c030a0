/*
 * Shows the pupils expected for one établissement on one consumption day, and lets the user set
 * each pupil's pointage or prépointage flag one row at a time or in bulk. Three cursor loaders
 * feed the screen in turn: prestations fill one spinner, the chosen prestation loads the listes
 * spinner, and the chosen liste plus the search text load the pupil list. Each pupil cursor is
 * copied into three parallel Boolean arrays indexed by cursor position. Clicks and menu actions
 * edit those arrays in place and write each change through PointageEleveQueryHandler. A mode
 * spinner decides which flag is edited and whether the list is shown at all.
 */
package com.valvavia.pointage.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.adapter.PrestationAdapter;
import com.valvavia.pointage.adapter.RawListeAdapter;
import com.valvavia.pointage.adapter.RawPointageEleveAdapter;
import com.valvavia.pointage.adapter.RawPrestationAdapter;
import com.valvavia.pointage.async.PointageEleveQueryHandler;
import com.valvavia.pointage.async.VersionAsyncTask;
import com.valvavia.pointage.dao.ContratDao;
import com.valvavia.pointage.dao.PointageEleveDao;
import com.valvavia.pointage.loader.RawListeLoader;
import com.valvavia.pointage.loader.RawPointageEleveLoader;
import com.valvavia.pointage.loader.RawPrestationLoader;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.model.PointageEleve;
import com.valvavia.pointage.model.Prestation;
import com.valvavia.pointage.sync.Sync;
import com.valvavia.pointage.sync.SyncRequest;
import com.valvavia.pointage.util.LoaderUtils;
import com.valvavia.pointage.util.PreferenceUtil;
import com.valvavia.pointage.util.VersionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class PointageEleveFragment extends Fragment implements AbsListView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, Sync.OnSyncCompleted, PointageEleveQueryHandler.OnQueryListener, VersionAsyncTask.OnVersionCompleted {

    // the fragment initialization parameters
    private static final String ETABLISSEMENT = "etablissement";
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, so an argument bundle
     * and a saved-state bundle are read by the same code.
     */
    private static final String JOURNEE_CONSOMMATION = "journee_consommation";
    private static final String PRESTATION = "prestation";
    private static final String LISTE = "liste";
    private static final String FROMSYNTHESE = "fromSynthese";
    /**
     * Read only in onCreateLoader; the bundles built in this class never put this key.
     */
    private static final String PREVIOUS_DAYS = "previous_days";

    // Etablissement associe au fragment
    private Etablissement etablissement;
    // Journee de consommation choisie
    private java.util.Date journeeConsommation;

    /**
     * Offers the default mode, "Pointage" and "Prépointage"; the chosen string is kept in mode and
     * compared by value throughout the class.
     */
    private Spinner modeSpinner;
    //variable pour stocker le mode choisi
    private String mode;

    /**
     * Shows rawPrestationAdapter; prestationAdapter is created in onCreate but never attached to a
     * view.
     */
    private Spinner prestationSpinner;
    private PrestationAdapter prestationAdapter;
    private RawPrestationAdapter rawPrestationAdapter;
    // Prestation associee au fragment
    private Prestation prestation;

    /**
     * Spinner positions are one ahead of listeAdapter's cursor rows, so position 0 stands for "no
     * liste" and cursor row i sits at position i + 1.
     */
    private Spinner listeSpinner;
    private RawListeAdapter listeAdapter;
    // Liste associee au fragment
    private Liste liste;

    /**
     * Set by onCreate when the arguments carry the FROMSYNTHESE key, and cleared after the first
     * liste selection. While it is true, that first selection keeps the liste passed in rather
     * than reading it from the spinner.
     */
    public Boolean fromSynthese = false;



    /**
     * Made visible by checkPreviousPointagesState when earlier pointages have not yet been
     * synchronised.
     */
    private TextView previousPointagesTv;


    /**
     * Receives the pupil cursor together with the pointage arrays and the current mode, so it can
     * draw each row's state from the arrays rather than the cursor.
     */
    private RawPointageEleveAdapter mAdapter;

    private AbsListView mListView;

    /**
     * Parallel arrays, one slot per row of the current pupil cursor: present, prepointage and
     * commande. onLoadFinished rebuilds all three with data.getCount() slots and fills every slot,
     * so a slot is non-null after a load. They start empty so refreshCount can show "0 / 0" before
     * any load.
     */
    private Boolean[] pointageElevePointes = new Boolean[0];
    private Boolean[] pointageElevePrePointes = new Boolean[0];
    private Boolean[] pointageEleveReserves = new Boolean[0];

    /**
     * Running counts of true slots in pointageElevePointes and pointageElevePrePointes. Every
     * toggle and bulk action updates them so refreshCount does not have to rescan the arrays.
     */
    private int pointes;
    private int prepointes;
    /**
     * Search text from the action bar. It stays null until the user types, and onCreateLoader
     * passes it to RawPointageEleveLoader.
     */
    private String query;

    private OnFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PointageEleveFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static PointageEleveFragment newInstance(
                                                    Etablissement etablissement,
                                                    java.util.Date journeeConsommation) {
        // A plain start has no preselected prestation or liste and passes false for fromSynthese.
        // The key is still stored, though, and onCreate only checks whether the key is present.
        return newInstance(etablissement, journeeConsommation, null, null, false);
    }
    public static PointageEleveFragment newInstance(
            Etablissement etablissement,
            java.util.Date journeeConsommation,
            Prestation prestation,
            Liste liste,
            Boolean fromSynthese) {
        // Every argument goes in as a Serializable, so null prestation and liste are stored too,
        // and onCreate's containsKey checks find them.
        PointageEleveFragment fragment = new PointageEleveFragment();
        Bundle args = new Bundle();
        args.putSerializable(ETABLISSEMENT, etablissement);
        args.putSerializable(JOURNEE_CONSOMMATION, journeeConsommation);
        args.putSerializable(PRESTATION, prestation);
        args.putSerializable(LISTE, liste);
        args.putSerializable(FROMSYNTHESE, fromSynthese);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("PointageEleveFragment","[onCreate]");
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // A saved state takes precedence over the creation arguments. onSaveInstanceState writes
        // the same keys except FROMSYNTHESE, so a recreated fragment gets its current choices
        // back.
        Bundle args = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        if (args != null) {
            if (args.containsKey(ETABLISSEMENT))
                etablissement = (Etablissement) args.getSerializable(ETABLISSEMENT);
            if (args.containsKey(JOURNEE_CONSOMMATION))
                journeeConsommation = (java.util.Date) args.getSerializable(JOURNEE_CONSOMMATION);
            else {
                // With no day given, the current day is used, truncated to midnight: a start at
                // 14:35:12.345 gives 00:00:00.000 of the same day. checkPreviousPointagesState
                // compares against a value built the same way.
                Calendar gc = new GregorianCalendar();
                gc.setTime(new Date());
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                journeeConsommation = gc.getTime();
            }

            if (args.containsKey(PRESTATION))
                prestation = (Prestation) args.getSerializable(PRESTATION);
            if (args.containsKey(LISTE))
                liste = (Liste) args.getSerializable(LISTE);
            if(args.containsKey(FROMSYNTHESE))
                fromSynthese = true;
        }

        // The adapters start with no cursor and get their data in onLoadFinished. Creating them
        // here lets onCreateView attach them before any loader has run.
        mAdapter = new RawPointageEleveAdapter(getActivity(), null, 2, null, null, null);
        listeAdapter = new RawListeAdapter(getActivity(), null, 2);
        prestationAdapter = new PrestationAdapter(getActivity());
        rawPrestationAdapter = new RawPrestationAdapter(getActivity(), null, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("PointageEleveFragment","[onCreateView]");
        View view = inflater.inflate(R.layout.fragment_pointage_eleve, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        // The list is attached before any cursor exists; rows appear when onLoadFinished swaps in
        // the pupil cursor.
        mListView.setAdapter(mAdapter);

        // Affichage de la journee de consommation
        if (journeeConsommation != null){

            TextView tvJConso = (TextView) view.findViewById(R.id.tv_jconso);
            // The date label stays hidden unless a consumption day is known.
            tvJConso.setText(PointageApplication.BASE_DATE_FORMAT.format(journeeConsommation));
            tvJConso.setVisibility(View.VISIBLE);
        }


        prestationSpinner = (Spinner) view.findViewById(R.id.sp_prestation);
        prestationSpinner.setAdapter(rawPrestationAdapter);
        prestationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("PointageEleveFragment","[onItemSelected] Prestation");
                // The selected prestation is rebuilt from the spinner's cursor row. Restarting
                // only the liste loader then reloads the listes, and after them the pupils, for
                // that prestation.
                prestation = Prestation.createFromCursor((Cursor) prestationSpinner.getSelectedItem(), position);
                restartLoader(RawListeLoader.LOADER_ID, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        listeSpinner = (Spinner) view.findViewById(R.id.sp_liste);
        listeSpinner.setAdapter(listeAdapter);
        listeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("PointageEleveFragment","[onItemSelected] Liste");
                // Position 0 means "all pupils" and clears the liste filter. Other positions are
                // shifted back by one to reach the cursor row. While fromSynthese is set, neither
                // branch runs, so a liste handed in by the caller is kept for the first load.
                if (position == 0 && !fromSynthese) {
                    liste = null;
                } else if(!fromSynthese){
                    liste = Liste.createFromCursor((Cursor) listeSpinner.getSelectedItem(), position - 1);
                }
                fromSynthese = false;
                // Goes through restartLoader, so the pupil loader is rebuilt with the current
                // prestation, liste and query and not reused with stale values.
                restartLoader(RawPointageEleveLoader.LOADER_ID, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });




// initialisation des modes
        final List<String> modes = new ArrayList<>();
        // The order matters: position 0 is the default mode, which hides the list and disables
        // editing, position 1 edits pointages, position 2 edits prépointages.
        modes.add(getContext().getString(R.string.defaultMode));
        modes.add("Pointage"); // Pointage
        modes.add("Pr\u00e9pointage");
        mode = modes.get(0);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_simple_item1, android.R.id.text1, modes);
        modeSpinner = (Spinner) view.findViewById(R.id.sp_mode);

        // verification du contrat, est-ce que la ligne de Prepointage doit etre affiche ou pas
        Contrat contrat = null;
        // The établissement's contract decides whether prépointage is offered. If the lookup fails
        // with an SQLException, contrat stays null and the mode row stays visible.
        try {
            ContratDao contratDao = new ContratDao(PointageApplication.getConnectionSource(getActivity()));
            contrat = contratDao.queryForId(String.valueOf(etablissement.getContrat_id()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A contract without prépointage hides the mode row and starts in "Pointage" mode.
        if(contrat != null && !contrat.getPrepointage()){
            view.findViewById(R.id.saisieLine).setVisibility(View.GONE);
            mode = modes.get(1);
        }
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching mode only reapplies the current cursor and arrays to the adapter;
                // nothing is reloaded. The default mode hides the list entirely.
                mode = modes.get(position);
                if(position == 0) {
                    mListView.setVisibility(View.GONE);
                }else {
                    mListView.setVisibility(View.VISIBLE);
                }
                modeSpinner.setSelection(position);
                // Mettre à jour le compte
                refreshCount();
                // Appliquer le mode au fragment
                mAdapter.swapCursor(mAdapter.getCursor(), pointageElevePointes,pointageElevePrePointes,mode);
                // Mettre à jour l'affichage
                mAdapter.notifyDataSetChanged();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Row clicks go to onItemClick, which uses the click position to index the three arrays.
        mListView.setOnItemClickListener(this);
        previousPointagesTv = (TextView) view.findViewById(R.id.tv_previous_pointages);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("PointageEleveFragment","[onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        // Runs before any loader so the "previous pointages" notice reflects the stored data as
        // soon as the view exists.
        checkPreviousPointagesState();
        // Starting with the prestation loader sets off the whole chain; the listes and pupils
        // follow from its onLoadFinished.
        LoaderUtils.restartLoader(getLoaderManager(), RawPrestationLoader.LOADER_ID, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("PointageEleveFragment","[onSaveInstanceState]");
        super.onSaveInstanceState(outState);
        // Only the établissement, the day, and the prestation and liste choices are kept. The
        // arrays, counts and mode are rebuilt from the loaders after recreation.
        outState.putSerializable(ETABLISSEMENT, etablissement);
        outState.putSerializable(JOURNEE_CONSOMMATION, journeeConsommation);
        outState.putSerializable(PRESTATION, prestation);
        outState.putSerializable(LISTE, liste);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("PointageEleveFragment","[onViewStateRestored]");

        super.onViewStateRestored(savedInstanceState);
        // Uses the établissement's label as the action-bar title. This assumes the host is an
        // AppCompatActivity with a support action bar.
        if (etablissement != null){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(etablissement.getLibelle());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d("PointageEleveFragment","[onAttach]");
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
        // fails at once with a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to a destroyed activity.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored in the default mode, where the list is hidden anyway.
        if (!mode.equals(getContext().getString(R.string.defaultMode))){
            if (null != mListener) {

            }
            if(pointageElevePointes != null && pointageElevePrePointes != null){
                if(mode.equals("Pr\u00e9pointage")) {
                    // A click turns an unset slot on, or flips a set one, and adjusts the count to
                    // match. Example: with prepointes 4 and the slot true, the slot becomes false
                    // and prepointes drops to 3. Only the array for the current mode changes.
                    if(pointageElevePrePointes[position] == null){
                        pointageElevePrePointes[position] = true;
                        prepointes++;
                    }else {
                        pointageElevePrePointes[position] = !pointageElevePrePointes[position];
                        prepointes += pointageElevePrePointes[position]?1:-1;

                    }
                }else {
                    if(pointageElevePointes[position] == null){
                        pointageElevePointes[position] = true;
                        pointes++;
                    }else {
                        pointageElevePointes[position] = !pointageElevePointes[position] ;
                        pointes+= pointageElevePointes[position]?1:-1;
                    }
                }
                // A new handler per click writes both flags of the row, read from the arrays, for
                // the PointageEleve built from the adapter's cursor at the same position. Results
                // come back to onUpdateComplete or onOperationFailed.
                PointageEleveQueryHandler pointageEleveQueryHandler = new PointageEleveQueryHandler(getActivity());
                pointageEleveQueryHandler.setQueryListener(this);
                PointageEleve pointageEleve = PointageEleve.createFromCursor(mAdapter.getCursor(), position);
                pointageEleveQueryHandler.startPointageUpdate(pointageEleve, pointageElevePointes[position], pointageElevePrePointes[position]);
                // The adapter draws from the arrays, so notifying is enough to show the new state
                // without a reload.
                mAdapter.notifyDataSetChanged();
                refreshCount();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pointage_eleve_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Each keystroke stores the text and restarts the pupil loader, so the list is refiltered
        // as the user types. Returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;
                restartLoader(RawPointageEleveLoader.LOADER_ID, getArguments());

                return false;
            }
        });
        // The "mark all reserved" action is hidden unless the application reports that
        // reservations are displayed.
        MenuItem pointerTousReserves = menu.findItem(R.id.action_pointer_tous_reserves);
        Boolean affichageReserve = ((PointageApplication)getActivity().getApplicationContext()).getAffichageReserve();
        if (affichageReserve == false){
            pointerTousReserves.setVisible(false);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Menu actions do nothing in the default mode, yet still report the item as handled.
        if (mode.equals(getString(R.string.defaultMode))){

        }else{
            switch (item.getItemId()) {
                case R.id.action_pointer_tous_reserves:
                    if (null != mListener) {

                    }
                    if(pointageElevePointes != null && pointageElevePrePointes != null) {
                        if (mode.equals("Pr\u00e9pointage")) {
                            // The count for the current mode is reset and then rebuilt in the
                            // loop. Reserved pupils (commande) not yet marked are turned on and
                            // saved, and every slot that ends up true, reserved or not, is counted
                            // again.
                            prepointes = 0;
                        } else {
                            pointes = 0;
                        }
                        for (int i = 0; i < pointageElevePointes.length; i++) {
                            if (mode.equals("Pr\u00e9pointage")) {
                                // Each row that changes is written to the database separately
                                // through massOperation, so marking n rows starts n updates.
                                if (pointageEleveReserves[i]
                                        && (pointageElevePrePointes[i] == null || !pointageElevePrePointes[i])) {
                                    pointageElevePrePointes[i] = true;
                                    massOperation(i);
                                }

                                if (pointageElevePrePointes[i]) prepointes++;
                            }else{
                                if (pointageEleveReserves[i]
                                        && (pointageElevePointes[i] == null || !pointageElevePointes[i])) {
                                    pointageElevePointes[i] = true;
                                    massOperation(i);
                                }
                                if (pointageElevePointes[i]) pointes++;
                            }
                        }
                        refreshCount();
                    }

                    handled = true;
                    break;


                case R.id.action_pointer_tous:
                    if (null != mListener) {

                    }
                    if(pointageElevePointes != null && pointageElevePrePointes != null) {
                        // Every row not already marked is turned on and saved. Afterwards the
                        // count is set to the row count, so a 20-row list shows "20 / 20".
                        int count = pointageElevePointes.length;
                        for (int i = 0; i < count; i++) {
                            if (mode.equals("Pr\u00e9pointage")) {
                                if(pointageElevePrePointes[i] == null || !pointageElevePrePointes[i]) {
                                    pointageElevePrePointes[i] = true;
                                    massOperation(i);
                                }
                            }else{
                                if(pointageElevePointes[i] == null || !pointageElevePointes[i]) {
                                    pointageElevePointes[i] = true;
                                    massOperation(i);
                                }
                            }
                        }
                        if (mode.equals("Pr\u00e9pointage")) {
                            prepointes = count;
                        } else {
                            pointes = count;
                        }
                        refreshCount();
                    }

                    handled = true;
                    break;

                // Depointer tous les eleves
                case R.id.action_depointer_tous:
                    if (null != mListener) {

                    }
                    if(pointageElevePointes != null && pointageElevePrePointes != null) {
                        for (int i = 0; i < pointageElevePointes.length; i++) {
                            if (mode.equals("Pr\u00e9pointage")) {
                                // Rows that are set, or still unset, are turned off and saved.
                                // Rows already false are skipped. The count for the current mode
                                // ends at zero.
                                if(pointageElevePrePointes[i] == null || pointageElevePrePointes[i]) {
                                    pointageElevePrePointes[i] = false;
                                    massOperation(i);
                                }
                                prepointes = 0;
                            }else{
                                if(pointageElevePointes[i] == null || pointageElevePointes[i]) {
                                    pointageElevePointes[i] = false;
                                    massOperation(i);
                                }
                                pointes = 0;
                            }
                        }
                        refreshCount();
                    }

                    handled = true;
                    break;
                default:
                    // Items outside the three bulk actions go to the default fragment handling.
                    handled = super.onOptionsItemSelected(item);
                    break;

            }}
        return handled;
    }
    /**
     * Shows "marked / total" for the current mode, for example "7 / 20" in pointage mode. The
     * total is always the length of pointageElevePointes, which is the number of loaded pupils.
     * The counter is hidden in the default mode. Nothing is done when the view does not exist yet.
     */
    private void refreshCount(){
        View view = getView();
        if(view != null) {
            TextView textView = (TextView) view.findViewById(R.id.pointage_count);
            if (mode.equals(getString(R.string.defaultMode))) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                if (mode.equals("Pr\u00e9pointage")) {
                    textView.setText(prepointes + " / " + pointageElevePointes.length);
                } else {
                    textView.setText(pointes + " / " + pointageElevePointes.length);
                }
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Runs only when the displayed day is today at midnight. It then asks the DAO for pointages
     * whose synchro update is dated before today, and shows the notice when there is at least one.
     * A database error is logged and leaves the notice as it was.
     */
    private void checkPreviousPointagesState(){
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        Date today = gc.getTime();
        if(journeeConsommation.getTime() == today.getTime()) {
            try {
                AppCompatActivity context = (AppCompatActivity) getActivity();

                ConnectionSource connectionSource = PointageApplication.getConnectionSource(context);
                PointageEleveDao pointageEleveDao = new PointageEleveDao(connectionSource);

                GenericRawResults<String[]> genericRawResults =
                        pointageEleveDao.getAllSynchroUpdateBefore(today);
                previousPointagesTv.setVisibility(genericRawResults.getResults().isEmpty() ? View.GONE : View.VISIBLE);
            } catch (SQLException e) {
                Log.e("PointageEleveFragment", "", e);
            }
        }
    }
    /**
     * Writes one row's current pointage and prépointage flags through a new query handler, the
     * same way a single click does. The bulk menu actions call it once for each row they change.
     */
    private void massOperation(int position){
        PointageEleveQueryHandler pointageEleveQueryHandler = new PointageEleveQueryHandler(getActivity());
        pointageEleveQueryHandler.setQueryListener(this);
        PointageEleve pointageEleve = PointageEleve.createFromCursor(mAdapter.getCursor(), position);
        pointageEleveQueryHandler.startPointageUpdate(pointageEleve, pointageElevePointes[position], pointageElevePrePointes[position]);

        mAdapter.notifyDataSetChanged();
    }

    /**
    * Sets the text of the list's empty view, if it is a TextView.
    */
    public void setEmptyText(CharSequence emptyText) {
        // Leaves the empty view alone when it is not a TextView or is absent.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each loader is built from the fragment's current fields, which is why the selection
        // listeners assign those fields before restarting. An SQLException while building leaves
        // loader null, and it is returned as null.
        Loader<Cursor> loader = null;
        boolean previousDays = false;
        if (args != null && args.containsKey(PREVIOUS_DAYS) && args.getBoolean(PREVIOUS_DAYS)){
            previousDays = false;
        } else {
            previousDays = true;
        }
        switch (id) {
            case RawListeLoader.LOADER_ID: {
                try {
                    // The listes depend on the établissement, the chosen prestation and the day in
                    // milliseconds.
                    loader = new RawListeLoader(getActivity(), etablissement, prestation, journeeConsommation.getTime());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            }
            case RawPointageEleveLoader.LOADER_ID: {
                try {
                    // The pupil loader adds the liste, which may be null for all pupils, and the
                    // search text.
                    loader = new RawPointageEleveLoader(getActivity(), etablissement, journeeConsommation.getTime(), prestation, liste, previousDays, query);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            }
            case RawPrestationLoader.LOADER_ID: {
                try {
                    loader = new RawPrestationLoader(getActivity(), etablissement, journeeConsommation.getTime(), previousDays);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch (id) {
            case RawListeLoader.LOADER_ID: {
                listeAdapter.swapCursor(data);
                int index = -1;
                if (liste != null) {
                    // Looks for the previously chosen liste among the new rows. A match at cursor
                    // row i selects spinner position i + 1. Without a match, or with no liste
                    // chosen, position 0 is selected and the filter is cleared, so a liste that
                    // has disappeared cannot linger.
                    int columnIndex = data.getColumnIndex("id");

                    for(int i=0; data.moveToPosition(i); i++){
                        long id2 = data.getLong(columnIndex);
                        if (id2 == liste.getId()){
                            index = i + 1;
                            break;
                        }
                    }
                }
                if (index == -1) {
                    index = 0;
                    liste = null;
                }
                listeSpinner.setSelection(index);
                // Loaders run as a chain: prestations (RawPrestationLoader) pick a prestation and
                // start the listes (RawListeLoader), which pick a liste and start the pointages
                // (RawPointageEleveLoader). Each step reads the field set by the one before, so
                // restarting a later loader alone keeps the earlier choices.
                LoaderUtils.restartLoader(getLoaderManager(), RawPointageEleveLoader.LOADER_ID, null, this);
                break;
            }
            case RawPointageEleveLoader.LOADER_ID: {
                // All three arrays are rebuilt to the new row count before the loop, which fills
                // every slot. So clicks and menu actions can index them by cursor position, and no
                // slot is left null.
                pointageElevePointes = new Boolean[data.getCount()];
                pointageElevePrePointes = new Boolean[data.getCount()];
                pointageEleveReserves = new Boolean[data.getCount()];
                int pePresentIndex = data.getColumnIndex("present");
               int pePrePointageIndex = data.getColumnIndex("prepointage");
                int peCommandeIndex = data.getColumnIndex("commande");
                pointes = 0;
                prepointes = 0;
                for (int i = 0; data.moveToPosition(i); i++) {
                    // A column value of 1 means true; any other value means false. The counts are
                    // rebuilt here from scratch after being zeroed above.
                    pointageElevePointes[i] = data.getInt(pePresentIndex) == 1;
                    if(pointageElevePointes[i])
                       pointes++;
                    pointageElevePrePointes[i] = data.getInt(pePrePointageIndex) == 1;
                    if(pointageElevePrePointes[i])
                        prepointes++;
                    pointageEleveReserves[i] = data.getInt(peCommandeIndex) == 1;
                }
                // The adapter gets the new cursor together with the fresh arrays and the current
                // mode. The list then scrolls back to the top and the counter is updated.
                mAdapter.swapCursor(data,pointageElevePointes,pointageElevePrePointes,mode);
                mListView.setSelection(0);
                refreshCount();
                break;
            }
            case RawPrestationLoader.LOADER_ID: {
                rawPrestationAdapter.swapCursor(data);
                int index = -1;
                if (prestation != null) {
                    // Reselects the previously chosen prestation if it is among the new rows.
                    // These positions match the cursor rows directly, with no "none" entry.
                    // Without a match, the first row becomes the current prestation.
                    int columnIndex = data.getColumnIndex("id");
                    long prestationId= prestation.getId();
                    for(int i=0; data.moveToPosition(i); i++){
                        long id2 = data.getLong(columnIndex);
                        if (id2 == prestationId){
                            index = i;
                            break;
                        }
                    }
                }
                if (index == -1) {
                    index = 0;
                    prestation = Prestation.createFromCursor(data, index);
                }
                prestationSpinner.setSelection(index);
                // Reloading the listes for the chosen prestation continues the chain down to the
                // pupils.
                LoaderUtils.restartLoader(getLoaderManager(), RawListeLoader.LOADER_ID, null, this);

            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * initLoader would reuse an existing loader and its old data. So an existing loader is
     * restarted instead, forcing onCreateLoader to run again with the current prestation, liste
     * and query.
     */
    private void restartLoader(final int loaderId, Bundle args) {
        Loader loader = getLoaderManager().getLoader(loaderId);
        if (loader == null) {
            getLoaderManager().initLoader(loaderId, args, PointageEleveFragment.this);
        } else {
            getLoaderManager().restartLoader(loaderId, args, PointageEleveFragment.this);
        }
    }


    /**
     * Lorsque l'etablissement change, notifier le fragment
     */
    public void changeEtablissement(final Etablissement etablissement) {
        // Reloading the prestations for the new établissement sets off a reload of the listes and
        // pupils in turn.
        this.etablissement = etablissement;
        restartLoader(RawPrestationLoader.LOADER_ID, null);
    }

    public java.util.Date getJourneeConsommation() {
        return journeeConsommation;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        Log.d("PointageEleveFragment", "[onUpdateComplete] " + cookie + " result: " + result);
    }

    @Override
    public void onOperationFailed(int token, Object cookie, Exception exception) {
        // A failed write is only logged. The on-screen state keeps the change until the next
        // reload reads the stored values again.
        Log.e("PointageEleveFragment", "[onOperationFailed] " + cookie, exception);
    }

    @Override
    public void onSuccessSync() {
        // After a successful sync, the notice is checked again, the version check runs, and the
        // loader chain is restarted so the screen shows the synchronised data.
        AppCompatActivity context = (AppCompatActivity)getActivity();
        checkPreviousPointagesState();
        VersionUtil.verifVersion(context, this, true);

        LoaderUtils.restartLoader(getLoaderManager(), RawPrestationLoader.LOADER_ID, null, this);

    }

    @Override
    public void onErrorSync(Exception ex) {
        // On failure, the user gets a long toast and the error is logged. The notice and version
        // checks still run, but the loaders are not restarted, so the displayed data stays as it
        // was.
        AppCompatActivity context = (AppCompatActivity)getActivity();
        Toast.makeText(context.getApplicationContext(), "Echec de synchronisation", Toast.LENGTH_LONG).show();
        Log.e("MainActivity", "Echec de synchronisation", ex);
        checkPreviousPointagesState();
        VersionUtil.verifVersion(context, this, true);

    }
    @Override
    public void onFinishVersion(Exception e, boolean needUpdate) {
    }
    private void synchronize() {
        AppCompatActivity context = (AppCompatActivity)getActivity();
        // The request identifies the device by its ANDROID_ID and by the stored app instance. The
        // current time in milliseconds serves both as the sync id and as the Sync's own id.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);


        long appInstance = PreferenceUtil.getInstance(context).getAppInstance();
        long idSynchro = new Date().getTime();

        // If the package lookup fails, the version name stays null and is sent as null.
        PackageInfo pInfo = null;
        String currentAppVersion = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentAppVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SyncRequest syncRequest = new SyncRequest(null, android_id, appInstance, idSynchro, currentAppVersion,getString(R.string.synchro_version));
        HashMap<String, Object> params = new HashMap<>();

        params.put("sync_request", syncRequest);
        // The endpoint is the pointage base URL from resources with "/app/rest/synchro" appended.
        // The request travels in the params map under "sync_request".
        Sync sync = new Sync(context, this, context.getString(R.string.pointage)+"/app/rest/synchro", params, idSynchro);

        try {
            // The read-write connection must be set before execute; an SQLException while getting
            // it means the sync never starts.
            sync.setConnection(PointageApplication.getReadWriteConnection(context));
            sync.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


}
