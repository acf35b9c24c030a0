/*
 * Hosts the attendance screens for one establishment and one day, swapping them in the single
 * R.id.fragment container. The establishment comes from the intent extra or saved state, and the
 * day defaults to today at midnight. changePointageEleve builds a fragment tag from both so the
 * same pair is not loaded twice. currentFragmentTag names the screen on show; replaceFragment, the
 * back-stack listener, onKeyDown and saved state keep it in step with the fragment manager. A
 * drawer offers today, previous days, a summary and quit, and the drawer spinner is filled by
 * EtablissementLoader through the cursor callbacks. A synchronisation runs a version check
 * whichever way it ends, and onFinishVersion leaves for the home screen when quit was chosen.
 */
package com.valvavia.pointage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.valvavia.pointage.adapter.EtablisementAdapter;
import com.valvavia.pointage.async.VersionAsyncTask;
import com.valvavia.pointage.fragment.LoaderFragment;
import com.valvavia.pointage.fragment.OnFragmentInteractionListener;
import com.valvavia.pointage.fragment.PointageEleveFragment;
import com.valvavia.pointage.fragment.PreviousDaysFragment;
import com.valvavia.pointage.fragment.SettingsFragment;
import com.valvavia.pointage.fragment.SyntheseFragment;
import com.valvavia.pointage.loader.EtablissementLoader;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.PointageEleve;
import com.valvavia.pointage.sync.Sync;
import com.valvavia.pointage.sync.SyncRequest;
import com.valvavia.pointage.util.PreferenceUtil;
import com.valvavia.pointage.util.VersionUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity
        implements OnFragmentInteractionListener, LoaderManager.LoaderCallbacks<Cursor>, Sync.OnSyncCompleted, VersionAsyncTask.OnVersionCompleted {

    private static final String TAG = "MainActivity";

    /**
     * Keys used for the intent extra and the saved-state bundle.
     */
    public static final String ETABLISSEMENT = "etablissement";
    public static final String JOURNEE_CONSOMMATION = "journee_consommation";
    /**
     * Prefix of attendance fragment tags; changePointageEleve appends the establishment id, an
     * underscore and the day in milliseconds.
     */
    public static final String POINTAGE_ELEVE_TAG = "pointage_eleve_";
    public static final String SYNTHESE_TAG = "synthese";
    public static final String LOADER_TAG = "loader";
    public static final String CURRENT_TAG = "current";

    private static final String PREVIOUS_DAYS_TAG = "previous_days";
    private static final String SETTINGS_TAG = "settings";

    private EtablisementAdapter etablisementAdapter;
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    private Etablissement etablissement;
    private Date currentJourneeConsommation;
    private Spinner etablissementSpinner;
    private LoaderFragment loaderFragment;
    /**
     * Tag of the fragment on show; replaceFragment skips a replace whose tag equals it, and it is
     * saved and restored with the instance state.
     */
    private String currentFragmentTag;
    /**
     * Set only by the drawer's quit item; onFinishVersion reads it to leave the app after
     * synchronisation.
     */
    private boolean isMenuQuit = false;

    /**
     * Set by onKeyDown just before a back press with the name of the entry that will be on top;
     * the back-stack listener uses it once and clears it.
     */
    private String lastFragmentTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etablisementAdapter = new EtablisementAdapter(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.mipmap.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(null);
            }
        });
        setSupportActionBar(toolbar);

        // Links the toolbar's drawer icon to the drawer; opening or closing rebuilds the options
        // menu.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar, R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationListener());

        // The loader fragment is added without a view container and is restored by the fragment
        // manager after recreation, so looking it up by tag avoids adding a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LOADER_TAG);
        if(fragment == null) {
            loaderFragment = new LoaderFragment();
            getSupportFragmentManager().beginTransaction().add(loaderFragment, LOADER_TAG).commit();
        } else {
            loaderFragment = (LoaderFragment) fragment;
        }

        if(currentJourneeConsommation == null){
            // Truncates the current time to local midnight, e.g. 14:35:20.123 becomes 00:00:00.000
            // of the same day, so the same day always gives the same milliseconds in the fragment
            // tag.
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(new Date());
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            currentJourneeConsommation = gc.getTime();
        }

        etablissementSpinner = (Spinner) mDrawerLayout.findViewById(R.id.sp_etablissement);
        etablissementSpinner.setAdapter(etablisementAdapter);
        etablissementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on Etablissement.equals: a spinner also fires this callback for
                // setSelection, so re-selecting the shown establishment does not reload
                // everything.
                Etablissement newEtablissement = etablisementAdapter.getTypedItem(position);
                if(!newEtablissement.equals(etablissement)){
                    onEtablissementSelected(newEtablissement);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only on first creation; after recreation the fields come back in onRestoreInstanceState
        // and the fragment manager restores the fragments.
        if(savedInstanceState == null) {
            currentFragmentTag = null;

            if (getIntent().hasExtra(ETABLISSEMENT)) {
                etablissement = (Etablissement) getIntent().getSerializableExtra(ETABLISSEMENT);
            }

            // EtablissementLoader fills the establishment spinner from the local database.
            getSupportLoaderManager().initLoader(EtablissementLoader.LOADER_ID, null, this);

            // Needs etablissement to be set, since its id is part of the fragment tag.
            changePointageEleve(currentJourneeConsommation);
        }

        // Keeps currentFragmentTag matching the top back-stack entry, whose name is its tag
        // because replaceFragment uses the tag as the entry name. Example: with entries for an
        // attendance tag and the synthese tag, a back press makes onKeyDown store the attendance
        // tag; the pop then triggers this listener, which takes that tag and clears
        // lastFragmentTag.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(lastFragmentTag != null) {
                    currentFragmentTag = lastFragmentTag;
                    Log.d(TAG, "[onBackStackChanged] lastFragmentTag: " + lastFragmentTag);
                    lastFragmentTag = null;
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    int count = fm.getBackStackEntryCount();
                    // With an empty back stack the current tag is left unchanged.
                    if(count > 0) {
                        FragmentManager.BackStackEntry backStackEntry =
                                fm.getBackStackEntryAt(count - 1);
                        Log.d(TAG, "[onBackStackChanged] name: " + backStackEntry.getName() + " currentFragmentTag: " + currentFragmentTag);
                        currentFragmentTag = backStackEntry.getName();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "[onSaveInstanceState]");
        super.onSaveInstanceState(outState);
        // These three values are read back in onRestoreInstanceState.
        outState.putSerializable(JOURNEE_CONSOMMATION, currentJourneeConsommation);
        outState.putSerializable(ETABLISSEMENT, etablissement);
        outState.putString(CURRENT_TAG, currentFragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "[onRestoreInstanceState]");
        super.onRestoreInstanceState(savedInstanceState);
        // Each value is restored only if its key was saved, so a missing key keeps the value set
        // in onCreate.
        if(savedInstanceState.containsKey(JOURNEE_CONSOMMATION)) {
            currentJourneeConsommation = (Date) savedInstanceState.getSerializable(JOURNEE_CONSOMMATION);
        }

        if(savedInstanceState.containsKey(ETABLISSEMENT)) {
            etablissement = (Etablissement) savedInstanceState.getSerializable(ETABLISSEMENT);
        }

        if(savedInstanceState.containsKey(CURRENT_TAG)) {
            this.currentFragmentTag = savedInstanceState.getString(CURRENT_TAG);
        }

        // onCreate starts the loader only on first creation, so here it is started again;
        // initLoader reuses a retained loader with this id instead of creating one.
        getSupportLoaderManager().initLoader(EtablissementLoader.LOADER_ID, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first, so the toolbar icon opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();
        switch (id){
            case R.id.action_settings:
                // Goes through replaceFragment so the settings screen gets a back-stack entry
                // named by its tag.
                replaceFragment(new SettingsFragment(), SETTINGS_TAG);
                return  true;
            case R.id.action_synchro :
                synchronize();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onEtablissementSelected(Etablissement etablissement) {
        Log.d(TAG, "[onEtablissementSelected] " + etablissement.getLibelle());
        this.etablissement = etablissement;

        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, dropping the history of the
        // previous establishment.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if((POINTAGE_ELEVE_TAG).equals(currentFragmentTag)) {
            Fragment fragment = fm.findFragmentByTag(POINTAGE_ELEVE_TAG);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }

        mDrawerLayout.closeDrawers();
        // The tag includes the establishment id, so another establishment yields a new tag for the
        // same day and a new fragment.
        changePointageEleve(currentJourneeConsommation);
        loaderFragment.loadEtablissement(etablissement);
    }

    @Override
    public void onPointageEleveSelected(PointageEleve pointageEleve) {
        Log.d(TAG, "[onPointageEleveSelected] " + pointageEleve.getNom() + " " + pointageEleve.getPrenom());
    }

    @Override
    public void onPointageJourneeSelected(Date journeeConsommation) {
        // Kept in the field so the chosen day is saved with the instance state.
        currentJourneeConsommation = journeeConsommation;
        changePointageEleve(currentJourneeConsommation);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        EtablissementLoader loader = null;
        try {
            // On SQLException the error is printed and null is returned as the loader.
            loader = EtablissementLoader.queryForAll(MainActivity.this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cast holds because this activity starts only EtablissementLoader.LOADER_ID with
        // itself as callbacks.
        etablisementAdapter.setPreparedQuery(((EtablissementLoader) loader).getQuery());
        etablisementAdapter.swapCursor(data);
        // Finds the row of the current establishment by its id column, e.g. ids 3, 7, 9 with
        // etabId 7 stop at i = 1, and selects it in the spinner; the loop also stops when
        // moveToPosition fails past the last row.
        if(etablissement != null){
            int i = 0;
            int idx = data.getColumnIndex("id");
            long etabId = etablissement.getId();

            while(data.moveToPosition(i)){
                long id = data.getLong(idx);

                if(id == etabId) {
                    break;
                }

                i++;
            }

            etablissementSpinner.setSelection(i);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Handles the drawer items; each one computes today's midnight again when selected.
     */
    private class NavigationListener implements NavigationView.OnNavigationItemSelectedListener{
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            boolean result = true;
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(new Date());
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            Date today = gc.getTime();

            switch(menuItem.getItemId()){
                case R.id.drawer_today:
                    mDrawerLayout.closeDrawers();
                    // Going back to today resets the chosen day before the attendance screen is
                    // rebuilt.
                    currentJourneeConsommation = today;
                    changePointageEleve(currentJourneeConsommation);
                    break;
                case R.id.drawer_others:
                    mDrawerLayout.closeDrawers();
                    try {
                        Dao<Contrat,Long> contratDao = DaoManager.createDao(PointageApplication.getConnectionSource(MainActivity.this), Contrat.class);
                        // The contract is read by the establishment's contrat id, so etablissement
                        // must be set.
                        Contrat contrat = contratDao.queryForId(etablissement.getContrat_id());
                        Fragment newFragment = PreviousDaysFragment.newInstance(contrat, etablissement);
                        replaceFragment(newFragment, PREVIOUS_DAYS_TAG);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.drawer_synthese:
                    try {
                        Dao<Contrat,Long> contratDao = DaoManager.createDao(PointageApplication.getConnectionSource(MainActivity.this), Contrat.class);
                        Contrat contrat = contratDao.queryForId(etablissement.getContrat_id());
                        mDrawerLayout.closeDrawers();
                        // The summary receives today's date, not the chosen day.
                        Fragment fragment = SyntheseFragment.newInstance(contrat, etablissement, today);
                        replaceFragment(fragment, SYNTHESE_TAG);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.drawer_quit:
                    mDrawerLayout.closeDrawers();
                    // The flag is set before synchronising; leaving happens later in
                    // onFinishVersion.
                    isMenuQuit = true;
                    synchronize();
                    break;
                default:
                    // False tells the navigation view the item was not handled.
                    result = false;
                    break;
            }
            return result;
        }
    }

    /**
     * Screens opened this way get a back-stack entry by default.
     */
    private void replaceFragment(Fragment fragment, String tag){
        replaceFragment(fragment, tag, true);
    }

    private void replaceFragment(Fragment fragment, String tag, boolean backstackable){
        // A null tag or the tag already shown does nothing; otherwise the tag is recorded before
        // the commit so later calls see it at once.
        if(tag != null && !tag.equals(currentFragmentTag)){
            Log.d(TAG, "[replaceFragment] tag: " + tag + " currentFragmentTag: " + currentFragmentTag);
            currentFragmentTag = tag;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.fragment, fragment, tag);
            if(backstackable) {
                // The entry is named by the tag, so the back-stack listener and onKeyDown can
                // recover the tag of each screen.
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccessSync() {
        // The activity is passed as the callback target for the version check after a successful
        // synchronisation.
        VersionUtil.verifVersion(this, this, true);
    }

    @Override
    public void onErrorSync(Exception e) {
        Toast.makeText(getApplicationContext(), "Echec de synchronisation", Toast.LENGTH_LONG).show();
        Log.e(TAG, "Echec de synchronisation", e);
        // The version check also runs after a failure, so the quit path is not blocked by a failed
        // synchronisation.
        VersionUtil.verifVersion(this, this, true);
    }

    /**
     * Shows the attendance list for the given day. Example: establishment 12 and day T in
     * milliseconds give the tag "pointage_eleve_12_T"; if that tag is already shown nothing
     * happens.
     */
    public void changePointageEleve(Date journeeConsommation){
        Log.d(TAG, "[changePointageEleve] " + journeeConsommation);
        //changer de fragment
        String tag = POINTAGE_ELEVE_TAG + etablissement.getId() + "_" + journeeConsommation.getTime();
        if(!tag.equals(currentFragmentTag)) {
            PointageEleveFragment newFragment = PointageEleveFragment.newInstance(etablissement, journeeConsommation, null, null, false);
            replaceFragment(newFragment, tag);
        }
    }

    @Override
    public void onFinishVersion(Exception exception, boolean next) {
        // Only the quit item sets the flag; the exception and next arguments are ignored, and the
        // home intent brings the launcher forward before finish ends the activity.
        if(isMenuQuit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
    }

    private void synchronize() {
        String android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        long appInstanceId = PreferenceUtil.getInstance(this).getAppInstance();
        //sync_request = id synchro + device_serial + app instance + synchro version + app version
        long idSynchro = new Date().getTime();
        SyncRequest syncRequest = null;

        // Stays null if the package lookup fails, and the request is sent with a null app version.
        String currentAppVersion = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentAppVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        syncRequest = new SyncRequest(null,
                android_id,
                appInstanceId,
                idSynchro,
                currentAppVersion,
                getString(R.string.synchro_version));

        //envoyer
        HashMap<String, Object> headers = new HashMap<>();
        // The request travels as the sync_request header.
        headers.put("sync_request", syncRequest);
        // The endpoint is the pointage string resource followed by /app/rest/synchro.
        Sync sync = new Sync(this, this, getString(R.string.pointage) + "/app/rest/synchro", headers, idSynchro);

        try {
            // If no read-write connection can be had, onErrorSync runs, so the version check and
            // quit still happen.
            sync.setConnection(PointageApplication.getReadWriteConnection(this));
            sync.execute();
        } catch (SQLException e) {
            e.printStackTrace();
            onErrorSync(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                // With more than one entry, the entry below the top (index count - 2, e.g. 1 when
                // count is 3) becomes the top after the pop, so its name is stored for the
                // back-stack listener.
                if(count > 1) {
                    FragmentManager.BackStackEntry backStackEntry =
                            fm.getBackStackEntryAt(count - 2);
                    Log.d(TAG, "backstackentry name: " + backStackEntry.getName() + " currentFragmentTag: " + currentFragmentTag);
                    lastFragmentTag = backStackEntry.getName();
                } else {
                    // With one entry or none, back closes the activity and returns true.
                    finish();
                    break;
                }
            // The back case has no break after the if, so it falls through here and the superclass
            // performs the back press.
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
