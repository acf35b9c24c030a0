/*
 * Shows a summary list of counts per prestation and per liste in a RecyclerView, filled by one of
 * two loaders. The constructor reads the contract of the etablissement to set the shared
 * prepointage flag, then restarts the loader whose id it was given. onCreateLoader builds the
 * effectifs loader or the variantes loader from that id, and onLoadFinished replaces the item list
 * and redraws. Each item's type field picks the row layout, and clicks on liste rows of effectif
 * items go to a listener that must be set before view holders are created.
 */
package com.valvavia.pointage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.dao.ContratDao;
import com.valvavia.pointage.loader.SyntheseEffecticfsLoader;
import com.valvavia.pointage.loader.SyntheseVariantesLoader;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.util.LoaderUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyntheseRecyclerAdapter
	extends RecyclerView.Adapter<SyntheseRecyclerAdapter.SyntheseViewHolder>
	implements LoaderManager.LoaderCallbacks<List<SyntheseRecyclerAdapter.SyntheseItem>> {

	public interface SyntheseItemClickListener {
		void onListeClick(long prestationId, long listeId);
	}

	/**
	 * Row data: type is the view type (PRESTATION_VIEWTYPE or LISTE_VIEWTYPE), libelle is shown
	 * unless empty, in which case defaultLibelle is used, and count and precount feed the three
	 * number columns.
	 */
	public abstract static class SyntheseItem {
		public int type;
		public long libelleId;
		public String defaultLibelle, libelle;
		public int count, precount;
	}

	public static class SyntheseViewHolder extends RecyclerView.ViewHolder {
		protected SyntheseItem syntheseItem;
		private TextView tvLibelle, tvCount, tvPreCount, tvDelta;
		private final int colorPrimaryText, colorRed;

		/**
		 * Copied from the adapter only when the holder is created, so setting the adapter's
		 * listener later does not reach holders that already exist.
		 */
		protected SyntheseItemClickListener syntheseItemClickListener;

		public SyntheseViewHolder(View itemView) {
			super(itemView);
			this.tvLibelle = (TextView) itemView.findViewById(R.id.synthese_libelle);
			this.tvCount = (TextView) itemView.findViewById(R.id.synthese_count);
			this.tvPreCount = (TextView) itemView.findViewById(R.id.synthese_precount);
			this.tvDelta = (TextView) itemView.findViewById(R.id.synthese_delta);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only effectif items of liste type are forwarded; prestation rows and items
					// of other kinds ignore the click.
					if (syntheseItemClickListener != null && syntheseItem != null &&
						syntheseItem instanceof SyntheseEffecticfsLoader.EffectifItem) {
						SyntheseEffecticfsLoader.EffectifItem effectifItem = (SyntheseEffecticfsLoader.EffectifItem) syntheseItem;
						if (effectifItem.type == SyntheseRecyclerAdapter.LISTE_VIEWTYPE)
							syntheseItemClickListener.onListeClick(effectifItem.prestationId, effectifItem.listeId);
					}
				}
			});

			// The colors are resolved once per holder and reused on every rebind.
			colorPrimaryText = tvLibelle.getResources().getColor(R.color.primary_text);
			colorRed = tvLibelle.getResources().getColor(R.color.red);
		}

		public void init(SyntheseItem syntheseItem) {
			this.syntheseItem = syntheseItem;
			if (TextUtils.isEmpty(syntheseItem.libelle)) {
				tvLibelle.setText(syntheseItem.defaultLibelle);
			} else {
				tvLibelle.setText(syntheseItem.libelle);
			}

			// INVISIBLE rather than GONE, so the hidden pre-count and delta columns keep their
			// space in the row.
			if (!isPrepointage) {
				tvPreCount.setVisibility(View.INVISIBLE);
				tvDelta.setVisibility(View.INVISIBLE);
			} else {
				tvPreCount.setVisibility(View.VISIBLE);
				tvDelta.setVisibility(View.VISIBLE);
			}

			tvCount.setText(String.valueOf(syntheseItem.count));
			tvPreCount.setText(String.valueOf(syntheseItem.precount));
			// The delta is precount minus count, e.g. precount 12 and count 9 shows "3", and count
			// 14 shows "-2".
			tvDelta.setText(String.valueOf(syntheseItem.precount - syntheseItem.count));

			if (syntheseItem instanceof SyntheseEffecticfsLoader.EffectifItem) {
				SyntheseEffecticfsLoader.EffectifItem effectifItem = (SyntheseEffecticfsLoader.EffectifItem) syntheseItem;
				// A count of zero turns the libelle red, and on liste rows the numbers too; both
				// colors are set on each bind so a recycled holder never keeps a previous row's
				// red.
				boolean noPointage = effectifItem.count == 0;
				tvLibelle.setTextColor(noPointage ? colorRed : colorPrimaryText);
				if (effectifItem.type == LISTE_VIEWTYPE) {
					tvCount.setTextColor(noPointage ? colorRed : colorPrimaryText);
					tvPreCount.setTextColor(noPointage ? colorRed : colorPrimaryText);
					tvDelta.setTextColor(noPointage ? colorRed : colorPrimaryText);
				}
			}
		}

		public void setSyntheseItemClickListener(SyntheseItemClickListener syntheseItemClickListener) {
			this.syntheseItemClickListener = syntheseItemClickListener;
		}
	}

	/**
	 * Stays null until the first load finishes; getItemCount reports 0 meanwhile.
	 */
	ArrayList<SyntheseItem> syntheseItems;

	private Fragment fragment;
	private Etablissement etablissement;
	private long journeeConsommation;

	/**
	 * Static, so one value is shared by every adapter and every holder; the last adapter built
	 * with a found contract decides it.
	 */
	private static boolean isPrepointage = false;

	private SyntheseItemClickListener syntheseItemClickListener;

	public static final int PRESTATION_VIEWTYPE = 0, LISTE_VIEWTYPE = 1;
	private static final String LISTES_ARGS = "listes";

	public SyntheseRecyclerAdapter(Fragment fragment, Etablissement etablissement, long journeeConsommation, int loaderId) {
		this.etablissement = etablissement;
		this.journeeConsommation = journeeConsommation;
		this.fragment = fragment;

		// If the query throws or finds no contract, the flag keeps its current value (false at
		// start).
		Contrat contrat = null;
		try {
			ContratDao contratDao = new ContratDao(PointageApplication.getConnectionSource(fragment.getActivity()));
			contrat = contratDao.queryForId(String.valueOf(etablissement.getContrat_id()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (contrat != null) {
			isPrepointage = contrat.getPrepointage();
		}

		// Passing no args; onCreateLoader only knows the effectifs and variantes ids, any other id
		// gives a null loader.
		LoaderUtils.restartLoader(fragment.getLoaderManager(), loaderId, null, this);
	}

	@Override
	public SyntheseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than PRESTATION_VIEWTYPE gets the liste layout.
		int layoutId = viewType == PRESTATION_VIEWTYPE ? R.layout.synthese_prestation : R.layout.synthese_liste;
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		SyntheseViewHolder viewHolder = new SyntheseViewHolder(view);
		viewHolder.setSyntheseItemClickListener(syntheseItemClickListener);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SyntheseViewHolder holder, int position) {
		SyntheseItem item = syntheseItems.get(position);
		holder.init(item);
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type field must be PRESTATION_VIEWTYPE or LISTE_VIEWTYPE to match the layouts
		// chosen in onCreateViewHolder.
		SyntheseItem item = syntheseItems.get(position);
		return item.type;
	}

	@Override
	public int getItemCount() {
		return syntheseItems != null ? syntheseItems.size() : 0;
	}

	/**
	 * Restarts the effectifs loader in particular, whatever id the constructor used, with the
	 * given args.
	 */
	private void restartLoader(LoaderManager manager, Bundle args) {
		LoaderUtils.restartLoader(manager, SyntheseEffecticfsLoader.LOADER_ID, args, this);
	}

	@Override
	public Loader<List<SyntheseItem>> onCreateLoader(int id, Bundle args) {
		Loader<List<SyntheseItem>> loader = null;

		switch (id) {
			case SyntheseEffecticfsLoader.LOADER_ID:
				try {
					loader = new SyntheseEffecticfsLoader(fragment.getActivity(), etablissement, journeeConsommation);
				} catch (SQLException e) {
					// On a SQLException the error is logged and null is returned as the loader.
					Log.e("SyntheseFragment", "[onCreateLoader] error while initializing Synthese loader", e);
				}
				break;

			case SyntheseVariantesLoader.LOADER_ID:
				try {
					loader = new SyntheseVariantesLoader(fragment.getActivity(), etablissement, journeeConsommation);
				} catch (SQLException e) {
					Log.e("SyntheseFragment", "[onCreateLoader] error while initializing Synthese loader", e);
				}
				break;

			default:
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<SyntheseItem>> loader, List<SyntheseItem> data) {
		// The same list is reused across loads: cleared then refilled, and notifyDataSetChanged
		// rebinds every visible row.
		if (syntheseItems == null) {
			syntheseItems = new ArrayList<>();
		} else {
			syntheseItems.clear();
		}
		syntheseItems.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Leaves the last loaded items in place.
	 */
	@Override
	public void onLoaderReset(Loader<List<SyntheseItem>> loader) {

	}

	public void setSyntheseItemClickListener(SyntheseItemClickListener syntheseItemClickListener) {
		this.syntheseItemClickListener = syntheseItemClickListener;
	}
}
