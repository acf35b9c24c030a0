/*
 * Shows each PointageJournee as its consumption day, formatted with the shared BASE_DATE_FORMAT,
 * above a fixed summary line saying that no list was marked.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.model.PointageJournee;

public class PointageJourneeAdapter extends OrmLiteCursorAdapter<PointageJournee, View>
{
  public PointageJourneeAdapter(final Context context)
  {
    super(context);
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup)
  {
    // Rows are built in getView, which never calls the superclass, so neither this method nor
    // bindView is used by it.
    return null;
  }

  @Override
  public void bindView(final View view, final Context context, final PointageJournee pointageJournee)
  {

  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent)
  {
    final View result;
    if (view == null)
    {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // This is the app's own layout, which must contain both android.R.id.text1 and
      // bilan_journee_pointage, or findViewById below returns null.
      result = inflater.inflate(R.layout.simple_list_item_1, parent, false);
    } else
    {
      result = view;
    }
    final PointageJournee item = getTypedItem(position);
    final TextView text1 = (TextView) result.findViewById(android.R.id.text1);
    text1.setText(PointageApplication.BASE_DATE_FORMAT.format(item.getJournee_consommation()));
    final TextView bilanJournee = (TextView) result.findViewById(R.id.bilan_journee_pointage);
    // The summary text is the same for every day; it does not depend on the item.
    bilanJournee.setText("Aucune liste pointée");
    return result;
  }
}
