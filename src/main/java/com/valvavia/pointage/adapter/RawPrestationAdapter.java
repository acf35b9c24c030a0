/*
 * Adapts a plain SQLite cursor, with no ORM mapping, to spinner items: newView inflates the app's
 * spinner_simple_item1 layout and bindView reads the current row's libelle column into text1.
 * RawListeAdapter reuses both.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavia.pointage.R;

/**
 * Spinner of the prestations in a raw cursor, showing each libelle.
 */
public class RawPrestationAdapter extends CursorAdapter {

    public RawPrestationAdapter(final Context context, final Cursor c, final int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.spinner_simple_item1, parent, false);
    }

    /**
     * The cursor must contain a column named libelle; getColumnIndex returns -1 otherwise and the
     * getString call then fails.
     */
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("libelle")));
    }
}
