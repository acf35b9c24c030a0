/*
 * Lists past consumption days in a RecyclerView, each with a coloured summary of how many of its
 * lists were marked, and passes clicks on a day to a listener. The adapter is also the loader
 * callback: its constructor restarts PreviousDaysLoader through the fragment's LoaderManager,
 * onCreateLoader builds that loader from the contract and establishment, and onLoadFinished copies
 * the result into previousDaysItems and refreshes the list. Each view holder keeps the item it
 * last showed and the listener it was given at creation.
 */
package com.valvavia.pointage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.loader.PreviousDaysLoader;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.util.LoaderUtils;

import java.util.ArrayList;
import java.util.Date;

public class PreviousDaysAdapter extends RecyclerView.Adapter<PreviousDaysAdapter.PreviousDaysViewHolder>
                                 implements LoaderManager.LoaderCallbacks<ArrayList<PreviousDaysAdapter.PreviousDaysItem>>
{
  private Contrat contrat;
  private Fragment fragment;
  private Etablissement etablissement;
  private PreviousDaysItemClickListener previousDaysItemClickListener;
  /**
   * Stays null until the first load finishes, which is why getItemCount reports zero until then.
   */
  ArrayList<PreviousDaysItem> previousDaysItems;

  /**
   * Écouteur de clic sur une journée précédente
   */
  public interface PreviousDaysItemClickListener
  {
    void onItemClick(final PreviousDaysItem previousDaysItem);
  }

  public static class PreviousDaysViewHolder extends RecyclerView.ViewHolder
  {
    private TextView tvJourneeConsommation;
    private TextView tvPointes;
    /**
     * Replaced on each bind, so a click reports whichever item the holder shows at that moment.
     */
    private PreviousDaysItem previousDaysItem;
    private PreviousDaysItemClickListener previousDaysItemClickListener;

    public PreviousDaysViewHolder(final View itemView)
    {
      super(itemView);
      tvJourneeConsommation = (TextView) itemView.findViewById(android.R.id.text1);
      tvPointes = (TextView) itemView.findViewById(R.id.bilan_journee_pointage);
      itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(final View v)
        {
          if (previousDaysItemClickListener != null)
          {
            previousDaysItemClickListener.onItemClick(previousDaysItem);
          }
        }
      });
    }

    public void setPreviousDaysItemClickListener(final PreviousDaysItemClickListener
                                                     previousDaysItemClickListener)
    {
      this.previousDaysItemClickListener = previousDaysItemClickListener;
    }

    public void init(final PreviousDaysItem previousDaysItem)
    {
      // Sets both the text and the colour on every call, because a recycled holder still shows the
      // previous item's text and colour.
      this.previousDaysItem = previousDaysItem;
      tvJourneeConsommation.setText(PointageApplication.BASE_DATE_FORMAT.format(new Date(previousDaysItem
                                                                                             .journeeConsommation)));

      // Example: 0 marked of 3 gives red and the none text; 2 of 5 gives orange and the partial
      // text; 5 of 5 keeps the default colour and the all text. Zero lists with zero marked counts
      // as none, because that test comes first.
      int previousDaysItemText = R.string.previousdays_pointage_all;

      if(previousDaysItem.nbListePointees == 0) {
        tvPointes.setTextColor(tvPointes.getResources().getColor(R.color.red));
        previousDaysItemText = R.string.previousdays_pointage_none;
      } else if (previousDaysItem.nbListePointees < previousDaysItem.nbListes){
        tvPointes.setTextColor(tvPointes.getResources().getColor(R.color.orange));
        previousDaysItemText = R.string.previousdays_pointage_partial;
      } else {
        tvPointes.setTextColor(tvPointes.getResources()
                                   .getColor(R.color.secondary_text_default_material_light));
      }

      tvPointes.setText(previousDaysItemText);
    }
  }


  /**
   * Bilan du pointage d'une journée de consommation
   */
  public static class PreviousDaysItem
  {
    /**
     * Epoch milliseconds; init turns it into a Date before formatting.
     */
    public long journeeConsommation;
    public int nbListes;
    public int nbListePointees;
  }

  public PreviousDaysAdapter(final Fragment fragment, final Contrat contrat,
                             final Etablissement etablissement)
  {
    this.fragment = fragment;
    this.contrat = contrat;
    this.etablissement = etablissement;
    // The id must match the case in onCreateLoader, because any other id gets no loader.
    // Restarting drops any earlier result for this id.
    LoaderUtils.restartLoader(fragment.getLoaderManager(), PreviousDaysLoader.LOADER_ID, null, this);
  }

  @Override
  public PreviousDaysViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
  {
    final View viewItem = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.simple_list_item_1, parent, false);
    final PreviousDaysViewHolder previousDaysViewHolder = new PreviousDaysViewHolder(viewItem);
    // The listener is copied when the holder is created, so setPreviousDaysItemClickListener must
    // be called before holders exist; holders made earlier keep the listener they already had,
    // possibly none.
    previousDaysViewHolder.setPreviousDaysItemClickListener(previousDaysItemClickListener);
    return previousDaysViewHolder;
  }

  @Override
  public void onBindViewHolder(final PreviousDaysViewHolder holder, final int position)
  {
    final PreviousDaysItem previousDaysItem = previousDaysItems.get(position);
    holder.init(previousDaysItem);
  }

  @Override
  public int getItemCount()
  {
    return previousDaysItems != null ? previousDaysItems.size() : 0;
  }

  public void setPreviousDaysItemClickListener(final PreviousDaysItemClickListener
                                                   previousDaysItemClickListener)
  {
    this.previousDaysItemClickListener = previousDaysItemClickListener;
  }

  @Override
  public Loader<ArrayList<PreviousDaysItem>> onCreateLoader(final int id, final Bundle args)
  {
    // Any id other than LOADER_ID yields null, meaning no loader is created for it.
    Loader<ArrayList<PreviousDaysItem>> resultLoader = null;
    switch (id)
    {
      case PreviousDaysLoader.LOADER_ID:
        // Uses the contract and establishment given to the constructor, so loading for other ones
        // needs a new adapter.
        resultLoader = new PreviousDaysLoader(fragment.getActivity(), contrat, etablissement);
        break;
    }
    return resultLoader;
  }

  @Override
  public void onLoadFinished(final Loader<ArrayList<PreviousDaysItem>> loader,
                             final ArrayList<PreviousDaysItem> data)
  {
    // The same list object is kept across loads and refilled, so each new result fully replaces
    // the old one before the view is told to redraw.
    if (null == previousDaysItems)
    {
      previousDaysItems = new ArrayList<>();
    } else
    {
      previousDaysItems.clear();
    }
    previousDaysItems.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public void onLoaderReset(final Loader<ArrayList<PreviousDaysItem>> loader)
  {
  }
}
