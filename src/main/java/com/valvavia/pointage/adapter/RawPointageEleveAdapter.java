/*
 * Draws each convive row straight from a raw cursor with the columns nom, prenom, commande and
 * variante_code, and marks marked and pre-marked convives from two Boolean arrays indexed by row
 * position. Every row is built in getView, which moves the cursor to the position and fills the
 * name, the reservation mark, the variant code, the pre-marking cross, the background colour and
 * the check icon. The mode string picks which array counts as marked, and swapCursor replaces the
 * cursor, both arrays and the mode together so they stay aligned.
 */
package com.valvavia.pointage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.R;
import com.valvavia.pointage.util.PreferenceUtil;

public class RawPointageEleveAdapter extends CursorAdapter {

    private final int conviveDefault;
    private Context mContext;
    /**
     * Both arrays are read at the row position, so when present they must have at least as many
     * entries as the cursor has rows.
     */
    Boolean[] pointageElevePointes;
    Boolean[] pointageElevePrePointes;
    /**
     * Must not be null, since getView calls equals on it.
     */
    String mode;

    /**
     * Recommended constructor.
     *
     * @param context    The context
     * @param c          The cursor from which to get the convive data
     */
    public RawPointageEleveAdapter(final Context context, final Cursor c, final int flags, final Boolean[] pointageElevePointes,
                                   final Boolean[] pointageElevePrePointes, String mode) {
        super(context, c, flags);
        conviveDefault = PreferenceUtil.getInstance(context).getConviveDefault();
        this.pointageElevePointes = pointageElevePointes;
        this.pointageElevePrePointes = pointageElevePrePointes;
        this.mode = mode;
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.pointage_eleve_item, parent, false);
        }

        final StringBuilder sb = new StringBuilder();
        final Cursor cursor = getCursor();

        // If the cursor cannot move to the position, the view is returned as inflated or recycled,
        // with no field updated.
        if (cursor.moveToPosition(position)) {
            sb.append(cursor.getString(cursor.getColumnIndex("nom")));
            sb.append(' ');
            sb.append(cursor.getString(cursor.getColumnIndex("prenom")));
            final TextView conviveNom = (TextView)view.findViewById(R.id.convive_nom);
            conviveNom.setText(sb.toString());

            //Gestion de la réservation
            final Boolean affichageReserve = ((PointageApplication)mContext.getApplicationContext())
                                                 .getAffichageReserve();
            // The R mark shows only when commande is 1 and the application's reservation display
            // is on; otherwise the text is cleared.
            final boolean isReserve = cursor.getInt(cursor.getColumnIndex("commande")) == 1 && affichageReserve;
            final TextView conviveReserve = (TextView) view.findViewById(R.id.convive_reserve);
            conviveReserve.setText(isReserve ? "R" : null);

            //Gestion de la variante
            final Boolean affichageVariante = ((PointageApplication)mContext.getApplicationContext())
                                                  .getAffichageVariante();
            if (affichageVariante) {
                final String variante_convive = cursor.getString(cursor.getColumnIndex(
                    "variante_code"));
                final TextView conviveVariante = (TextView) view.findViewById(R.id.convive_variante);
                conviveVariante.setText(variante_convive);
            }

            //Gestion du pré-pointage
            final View croixPrepointage = view.findViewById(R.id.prepointage);
            // The cross shows only in Pointage mode and only for a row set in the pre-marking
            // array; every other case hides it while keeping its space in the layout.
            if(mode.equals("Pointage") && pointageElevePrePointes != null && pointageElevePrePointes[position]) {
                croixPrepointage.setVisibility(View.VISIBLE);
            }  else {
                croixPrepointage.setVisibility(View.INVISIBLE);
            }

            //Gestion du pointage des élèves
            final Context context = parent.getContext();

            boolean isPointe = false;
            // Example: in Prépointage mode row 2 is green when pointageElevePrePointes[2] is true;
            // in the mode named by the defaultMode string no row is green; in any other mode, such
            // as Pointage, the pointageElevePointes array decides.
            if(mode.equals("Prépointage")) {
                isPointe = pointageElevePrePointes != null && pointageElevePrePointes[position];
            } else if(mode.equals(mContext.getString(R.string.defaultMode))) {
                isPointe = false;
            } else {
                isPointe = pointageElevePointes != null && pointageElevePointes[position];
            }
            final int resId = isPointe ? R.color.green : android.R.color.transparent;
            view.setBackgroundColor(context.getResources().getColor(resId));

            final int resIdDrawable = isPointe ? R.drawable.check : R.drawable.no_check;
            final Drawable drawableEnd;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                drawableEnd = context.getResources().getDrawable(resIdDrawable, null);
            } else {
                //noinspection deprecation
                drawableEnd = context.getResources().getDrawable(resIdDrawable);
            }

            if (null != drawableEnd) {
                // setCompoundDrawables draws only within bounds already set, so without these the
                // icon would have no size; it is then placed to the left of the name.
                drawableEnd.setBounds(0, 0, drawableEnd.getIntrinsicWidth(), drawableEnd.getIntrinsicHeight());
            }
            conviveNom.setCompoundDrawables(drawableEnd, null, null, null);
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView builds every row without calling the superclass, so neither this method nor
        // bindView is used by it.
        return null;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor)
    {

    }

    public Cursor swapCursor(Cursor newCursor, Boolean[] pointageElevePointes,
                             Boolean[] pointageElevePrePointes, String mode) {
        this.pointageElevePointes = pointageElevePointes;
        this.pointageElevePrePointes = pointageElevePrePointes;
        this.mode = mode;
        return super.swapCursor(newCursor);
    }
}
