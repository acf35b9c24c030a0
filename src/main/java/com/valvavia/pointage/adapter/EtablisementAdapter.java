/*
 * Binds ORMLite cursor rows to Etablissement objects for display. newView inflates the platform's
 * one-line item layout, and bindView receives the row already mapped to an Etablissement and
 * writes its libelle into that layout's text1 view.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.valvavia.pointage.model.Etablissement;

/**
 * Shows each establishment's libelle, in a list, a spinner and its drop-down alike.
 */
public class EtablisementAdapter extends OrmLiteCursorAdapter<Etablissement, View>
{
  public EtablisementAdapter(final Context context)
  {
    super(context);
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup)
  {
    // attachToRoot is false because the AdapterView adds the returned view itself; passing the
    // parent still gives the item its layout params.
    return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
  }

  @Override
  public void bindView(final View view, final Context context, final Etablissement etablissement)
  {
    ((TextView) view.findViewById(android.R.id.text1)).setText(etablissement.getLibelle());
  }
}
