/*
 * Adds a leading "all listes" entry to the raw cursor spinner of RawPrestationAdapter. Every
 * position-based method tests for position 0 and otherwise shifts the position down by one before
 * calling the parent, so layout and binding of real rows stay those of the parent.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavia.pointage.R;

/**
 * Spinner of the listes in a raw cursor. Its first entry means every liste, so cursor row i
 * stands at position i + 1.
 */
public class RawListeAdapter extends RawPrestationAdapter {

    public RawListeAdapter(final Context context, final Cursor c, final int flags) {
        super(context, c, flags);
    }

    @Override
    public int getCount() {
        // With no cursor the count is 0 rather than 1, so the all-listes entry appears only once a
        // cursor is set; three rows give a count of 4.
        return getCursor() == null ? 0 : super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields the cursor object itself rather than a row, so callers must check the
        // position before reading from it.
        return position == 0 ? getCursor() : super.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Id 0 identifies the all-listes entry.
        return position == 0 ? 0 : super.getItemId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? allListes(convertView, parent) : super.getView(position - 1, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? allListes(convertView, parent) : super.getDropDownView(position - 1, convertView, parent);
    }

    private View allListes(View convertView, ViewGroup parent) {
        // Reuses the recycled view when there is one, otherwise inflates the same spinner item
        // layout as real rows, then writes the toutes_listes text instead of binding a row.
        View view = convertView != null ? convertView : newView(parent.getContext(), getCursor(), parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(R.string.toutes_listes);
        return view;
    }
}
