/*
 * Shows the retained past days in a RecyclerView whose PreviousDaysAdapter is built from the
 * Contrat and Etablissement passed as serialized arguments. The fragment is its own item-click
 * listener and forwards a tapped day, held as milliseconds, to the hosting activity as a Date.
 */
package com.valvavia.pointage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvavia.pointage.R;
import com.valvavia.pointage.adapter.PreviousDaysAdapter;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;

import java.util.Date;

/**
 * The days kept before today, each with how far its listes were checked. A tap hands that day to
 * the activity's OnFragmentInteractionListener.
 */
public class PreviousDaysFragment extends Fragment implements PreviousDaysAdapter.PreviousDaysItemClickListener {

    private static final String CONTRAT = "contrat";
    private static final String ETABLISSEMENT = "etablissement";

    /**
     * Public no-argument constructor for the framework's re-creation; use newInstance so both
     * arguments exist.
     */
    public PreviousDaysFragment() {
    }

    public static PreviousDaysFragment newInstance(Contrat contrat, Etablissement etablissement) {
        PreviousDaysFragment fragment = new PreviousDaysFragment();
        Bundle args = new Bundle();
        // Stored as Serializable values in the arguments, so they are available again when the
        // framework recreates the fragment.
        args.putSerializable(CONTRAT, contrat);
        args.putSerializable(ETABLISSEMENT, etablissement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since it is cast and returned directly as the
        // fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.simple_recyclerview, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PreviousDaysAdapter adapter = new PreviousDaysAdapter(this,
                (Contrat) getArguments().getSerializable(CONTRAT),
                (Etablissement) getArguments().getSerializable(ETABLISSEMENT));
        // Routes taps on a day to onItemClick below.
        adapter.setPreviousDaysItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * journeeConsommation holds epoch milliseconds, turned back into a Date; the host must
     * implement OnFragmentInteractionListener or the cast throws.
     */
    @Override
    public void onItemClick(PreviousDaysAdapter.PreviousDaysItem item) {
        ((OnFragmentInteractionListener) getActivity()).onPointageJourneeSelected(new Date(item.journeeConsommation));
    }
}
