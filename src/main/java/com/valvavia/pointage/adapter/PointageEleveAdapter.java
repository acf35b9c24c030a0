/*
 * Shows each PointageEleve row in one text view: the first name and last name on one line and, if
 * a marking time is present, that time on the next line.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.valvavia.pointage.model.PointageEleve;

import java.util.Date;

public class PointageEleveAdapter extends OrmLiteCursorAdapter<PointageEleve, View>
{
  public PointageEleveAdapter(final Context context)
  {
    super(context);
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup)
  {
    // getView builds every row without calling the superclass, so neither this method nor bindView
    // is used by it.
    return null;
  }

  @Override
  public void bindView(final View view, final Context context, final PointageEleve pointageEleve)
  {

  }

  @Override
  public View getView(final int position,
                      View view,
                      final ViewGroup parent)
  {
    if (view == null)
    {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }
    final PointageEleve pointageEleve = getTypedItem(position);
    final StringBuilder sb = new StringBuilder();
    sb.append(pointageEleve.getPrenom());
    sb.append(' ');
    sb.append(pointageEleve.getNom());
    sb.append("\n");
    // The value is epoch milliseconds; appending the Date uses its toString form (weekday, month,
    // day, time, zone and year), not BASE_DATE_FORMAT.
    final Long dateHeurePointage = pointageEleve.getDate_heure_pointage();
    if (null != dateHeurePointage) {
      Date pointageDate = new Date(dateHeurePointage);
      sb.append(pointageDate);
    }

    final TextView text1 = (TextView) view.findViewById(android.R.id.text1);
    text1.setText(sb.toString());
    return view;
  }
}
