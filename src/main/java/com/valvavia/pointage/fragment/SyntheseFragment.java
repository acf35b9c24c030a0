/*
 * Shows one establishment's synthesis for a consumption day as tabbed pages. It also has arrows
 * that step to the previous or next day, and a tap on a list row opens the pointage screen.
 * newInstance packs the contract, establishment and date into arguments, onCreate unpacks them and
 * works out the neighbouring days through RetentionUtil, and onCreateView builds the pager and the
 * navigation. SynthesePagerAdapter inflates one RecyclerView per tab, each fed by a
 * SyntheseRecyclerAdapter with a loader id, and rows of the effectifs tab call back into
 * onListeClick. The contract sits in a static field, so every instance and the adapter read
 * whichever contract was stored last.
 */
package com.valvavia.pointage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.adapter.SyntheseRecyclerAdapter;
import com.valvavia.pointage.loader.SyntheseEffecticfsLoader;
import com.valvavia.pointage.loader.SyntheseVariantesLoader;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.model.Prestation;
import com.valvavia.pointage.util.RetentionUtil;
import android.support.v7.widget.DividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class SyntheseFragment extends Fragment implements SyntheseRecyclerAdapter.SyntheseItemClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate, so renaming one means changing both the
     * write and the read.
     */
    private static final String CONTRAT = "contrat";
    private static final String ETABLISSEMENT = "etablissement";
    private static final String JOURNEE_CONSOMMATION = "journee_consommation";

    /**
     * Tab positions that match the order in which the adapter fills pageTitles, so position 1
     * exists only when the contract enables variantes.
     */
    private static final int SYNTHESE_EFFECTIFS = 0;
    private static final int SYNTHESE_VARIANTES = 1;

    /**
     * Static, so it is shared by all SyntheseFragment instances, and each onCreate that receives a
     * contract argument overwrites it for all of them.
     */
    private static Contrat contrat;
    private Etablissement etablissement;
    private Date journeeConsommation;

    /**
     * Both are set only in onCreate, and a null one leaves the matching arrow invisible.
     */
    private Date previousJourneeConsommation;
    private Date nextJourneeConsommation;

    private SynthesePagerAdapter synthesePagerAdapter;

    public SyntheseFragment() {

    }

    /**
     * Passes the values as arguments so they are restored when the framework recreates the
     * fragment, which means all three must be Serializable.
     */
    public static SyntheseFragment newInstance(Contrat c, Etablissement e, Date jConso) {
        SyntheseFragment fragment = new SyntheseFragment();
        Bundle args = new Bundle();

        args.putSerializable(CONTRAT, c);
        args.putSerializable(ETABLISSEMENT, e);
        args.putSerializable(JOURNEE_CONSOMMATION, jConso);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey(CONTRAT)){
                contrat = (Contrat)bundle.getSerializable(CONTRAT);
            }
            if(bundle.containsKey(JOURNEE_CONSOMMATION)) {
                journeeConsommation = (Date)bundle.getSerializable(JOURNEE_CONSOMMATION);
            }
            if(bundle.containsKey(ETABLISSEMENT)) {
                this.etablissement = (Etablissement) bundle.getSerializable(ETABLISSEMENT);
            }

            // Neighbours are computed only when both the contract and the date arrived; the
            // previous day depends on the contract's retention count, while the next day depends
            // only on the current one.
            if(SyntheseFragment.contrat != null && journeeConsommation != null) {
                this.previousJourneeConsommation = RetentionUtil.getPrevious(journeeConsommation, SyntheseFragment.contrat.getNb_retention());
                this.nextJourneeConsommation = RetentionUtil.getNext(journeeConsommation);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_synthese, container, false);

        TextView tvJConso = (TextView) view.findViewById(R.id.tv_jconso);
        // Requires journeeConsommation to be non-null, and it is only ever set from the arguments.
        tvJConso.setText(PointageApplication.BASE_DATE_FORMAT.format(this.journeeConsommation));
        tvJConso.setVisibility(View.VISIBLE);

        // The adapter takes the date in milliseconds, and the contract decides whether it has one
        // tab or two.
        this.synthesePagerAdapter = new SynthesePagerAdapter(this, contrat, etablissement, journeeConsommation.getTime());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(synthesePagerAdapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


        View next = view.findViewById(R.id.synthese_next);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout when there is no next
        // day.
        next.setVisibility((this.nextJourneeConsommation != null) ? View.VISIBLE : View.INVISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Swaps in a new fragment for the next day in the same container and pushes it on
                // the back stack so Back returns here; commitAllowingStateLoss lets the commit go
                // through even after the state has been saved.
                transaction.replace(R.id.fragment, SyntheseFragment.newInstance(SyntheseFragment.contrat, SyntheseFragment.this.etablissement, SyntheseFragment.this.nextJourneeConsommation), "synthese");
                transaction.addToBackStack("synthese");
                transaction.commitAllowingStateLoss();
            }
        });

        View previous = view.findViewById(R.id.synthese_previous);
        previous.setVisibility((this.previousJourneeConsommation != null) ? View.VISIBLE : View.INVISIBLE);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The animations mirror those of the next button, so going back in time slides the
                // other way.
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.fragment, SyntheseFragment.newInstance(SyntheseFragment.contrat, SyntheseFragment.this.etablissement, SyntheseFragment.this.previousJourneeConsommation), "synthese");
                transaction.addToBackStack("synthese");
                transaction.commitAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The following line sets the action bar title to the synthesis title plus the
        // establishment label, which assumes an AppCompatActivity host with a support action bar
        // and a non-null establishment.
        super.onViewStateRestored(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.synthese_title) + " - " + this.etablissement.getLibelle());
    }

    @Override
    public void onListeClick(long prestationId, long listeId) {
        // Called by SyntheseRecyclerAdapter when an effectifs row is tapped, and both ids are
        // reloaded from the database before the pointage screen opens.
        try {
            Dao<Prestation, Long> prestationDao = DaoManager.createDao(PointageApplication.getConnectionSource(getActivity()), Prestation.class);
            Dao<Liste, Long> listeDao = DaoManager.createDao(PointageApplication.getConnectionSource(getActivity()), Liste.class);

            // ORMLite's queryForId returns null when no row matches, and such a null is passed on
            // to PointageEleveFragment as it is.
            Prestation prestation = prestationDao.queryForId(prestationId);
            Liste liste = listeDao.queryForId(listeId);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            PointageEleveFragment pointageEleveFragment = PointageEleveFragment.newInstance(etablissement, journeeConsommation, prestation, liste, true);
            // The tag joins the establishment id and the date millis: id 12 with time
            // 1700000000000 gives "pointage_eleve_12_1700000000000". It names both the fragment
            // and its back stack entry.
            String tag = "pointage_eleve_" + etablissement.getId() + "_" + journeeConsommation.getTime();
            transaction.replace(R.id.fragment, pointageEleveFragment, tag);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // --------------------------------- PagerAdapter --------------------------------------- //

    private static class SynthesePagerAdapter extends PagerAdapter {
        /**
         * The adapter holds the fragment to reach its view, activity and strings, and to act as
         * the row click listener.
         */
        private SyntheseFragment fragment;
        private Etablissement etablissement;
        private long journeeConsommation;

        /**
         * String resource ids of the tab titles in position order, and the list size is the page
         * count.
         */
        private final ArrayList<Integer> pageTitles;

        public SynthesePagerAdapter(SyntheseFragment fragment, Contrat contrat, Etablissement etablissement, long journeeConsommation) {
            this.fragment = fragment;
            this.etablissement = etablissement;
            this.journeeConsommation = journeeConsommation;

            pageTitles = new ArrayList<Integer>();
            pageTitles.add(R.string.synthese_effectifs);
            // The variantes page is added only when the contract enables it, so the count is 1 or
            // 2.
            if(contrat.getVariante()) {
                pageTitles.add(R.string.synthese_variantes);
            }
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the RecyclerView itself, which is what instantiateItem
            // returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("SynthesePagerAdapter", "[instantiateItem] " + position);
            Context context = container.getContext();
            // The legend lives in the fragment's layout, not in the page, so this needs the
            // fragment's view to exist.
            View view = this.fragment.getView().findViewById(R.id.legendePointage);


            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.simple_recyclerview, container, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(fragment.getActivity(), LinearLayoutManager.VERTICAL));

            // Without pre-pointage, the legend hides the pre-count and delta columns and relabels
            // the count column; this runs again for every page instantiated.
            if(!SyntheseFragment.contrat.getPrepointage()) {
                view.findViewById(R.id.synthese_precount).setVisibility(View.INVISIBLE);
                ((TextView)view.findViewById(R.id.synthese_count)).setText("Pointage");
                view.findViewById(R.id.synthese_delta).setVisibility(View.INVISIBLE);
            }

            // The tabs differ only by loader id, and only the effectifs tab gets the click
            // listener, so tapping a variantes row does nothing.
            if (position == SYNTHESE_EFFECTIFS) {
                // Effectifs
                SyntheseRecyclerAdapter adapter = new SyntheseRecyclerAdapter(fragment, this.etablissement,  this.journeeConsommation, SyntheseEffecticfsLoader.LOADER_ID);
                adapter.setSyntheseItemClickListener(this.fragment);
                recyclerView.setAdapter(adapter);
            } else if (position == SYNTHESE_VARIANTES) {
                // Variantes
                SyntheseRecyclerAdapter adapter = new SyntheseRecyclerAdapter(fragment, this.etablissement,  this.journeeConsommation, SyntheseVariantesLoader.LOADER_ID);
                recyclerView.setAdapter(adapter);
            }

            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position falls back to the superclass, which returns null.
            if (position >= 0 && position < pageTitles.size()) {
                return this.fragment.getString(pageTitles.get(position));
            }
            return super.getPageTitle(position);
        }
    }
}
