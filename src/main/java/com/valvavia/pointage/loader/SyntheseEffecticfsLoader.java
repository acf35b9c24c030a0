/*
 * Loads, on the loader's background thread, a summary of pointage_eleve rows for one establishment
 * and one consumption day. The result is a flat list for a recycler adapter that mixes prestation
 * header items and liste items. One grouped query counts, for each prestation and liste pair, the
 * rows whose present flag is non-zero and the rows whose prepointage flag is non-zero, and the
 * rows are then folded under headers that hold running totals. Two further queries read all liste
 * and prestation labels into maps keyed by id, and a final pass copies the matching label onto
 * each item according to its type.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.util.LongSparseArray;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.adapter.SyntheseRecyclerAdapter;
import com.valvavia.pointage.database.DatabaseHelper;
import com.valvavia.pointage.model.Etablissement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.support.v4.content.Loader} chargeant le synthèse des effectifs
 */
public class SyntheseEffecticfsLoader extends AsyncTaskLoader<List<SyntheseRecyclerAdapter.SyntheseItem>> {

    /**
     * Kept different from SyntheseVariantesLoader.LOADER_ID so that both loaders can be registered
     * in one loader manager.
     */
    public static final int LOADER_ID = 0x542;

    public static final String PRESTATION_ID = "prestation_id";
    public static final String LISTE_ID = "liste_id";
    /**
     * These must match the AS aliases in the grouped query, because the counts are read back by
     * these names.
     */
    public static final String COUNT = "COUNT";
    public static final String PRECOUNT = "PRECOUNT";

    private DatabaseHelper databaseHelper;
    private Etablissement etablissement;
    private long journeeConsommation;

    /**
     * The boxed day is unboxed when it is assigned, so a null day throws a NullPointerException
     * here rather than during the load.
     */
    public SyntheseEffecticfsLoader(Context context, @NonNull Etablissement establissement, @NonNull Long journeeConsommation) throws
            SQLException {
        super(context);
        etablissement = establissement;
        this.journeeConsommation = journeeConsommation;
        databaseHelper = PointageApplication.getDatabaseHelper(context);
    }

    @Override
    protected void onStartLoading() {
        // No earlier result is kept, so the summary is queried again each time the loader starts.
        forceLoad();
    }

    @Override
    public List<SyntheseRecyclerAdapter.SyntheseItem> loadInBackground() {

        String where = " WHERE pointage_eleve.etablissement_id=" + etablissement.getId();
        String andWhere = " AND pointage_eleve.journee_consommation=" + journeeConsommation;

        // COUNT(NULLIF(x, 0)) counts only rows where x is neither 0 nor NULL. For example, present
        // values 1, 0, 1 and NULL give 2.
        String sql = "SELECT DISTINCT "
                        + "pointage_eleve.prestation_id,"
                        + "pointage_eleve.liste_id,"
                        + "COUNT(NULLIF(present, 0 )) AS COUNT,"
                        + "COUNT(NULLIF(prepointage, 0 )) AS PRECOUNT "
                        + "FROM pointage_eleve" + where + andWhere + " "
                        + "GROUP BY "
                        + "pointage_eleve.prestation_id,"
                        + "pointage_eleve.liste_id";

        AndroidCompiledStatement compiledStatement = new AndroidCompiledStatement(sql, databaseHelper.getReadableDatabase(),
                                                                                  StatementBuilder.StatementType.SELECT, false, false);

        Cursor c = null;
        List<SyntheseRecyclerAdapter.SyntheseItem> itemList = new ArrayList<>();

        try {
            c = compiledStatement.getCursor();

            long oldPrestationId = -1;
            SyntheseRecyclerAdapter.SyntheseItem prestation = null;

            // moveToPosition returns false past the last row, which ends the loop; an empty result
            // leaves itemList empty.
            for (int i = 0; c.moveToPosition(i); i++) {
                long prestationId = c.getLong(c.getColumnIndex(PRESTATION_ID));
                int count = c.getInt(c.getColumnIndex(COUNT));
                int precount = c.getInt(c.getColumnIndex(PRECOUNT));

                // The value -1 means no row has been read yet. A new header starts whenever the
                // prestation id differs from the previous row's id, so only consecutive rows share
                // a header. Rows (1,10,3,2), (1,11,4,1) and (2,10,5,0), given as prestation,
                // liste, count and precount, produce: header 1 with totals 7 and 3, liste 10,
                // liste 11, header 2 with totals 5 and 0, then liste 10.
                if (oldPrestationId == -1 || oldPrestationId != prestationId) {

                    // Type 0 : en-tête de prestation
                    prestation = new EffectifItem();
                    prestation.type = SyntheseRecyclerAdapter.PRESTATION_VIEWTYPE;
                    prestation.libelleId = c.getLong(c.getColumnIndex(PRESTATION_ID));
                    prestation.count = count;
                    prestation.precount = precount;
                    itemList.add(prestation);
                    oldPrestationId = prestationId;
                } else {
                    // The header is already in itemList, so adding here updates the totals of that
                    // same item in place.
                    prestation.count += count;
                    prestation.precount += precount;
                }

                // Type 1 : liste
                SyntheseRecyclerAdapter.SyntheseItem liste = new EffectifItem();
                liste.type = SyntheseRecyclerAdapter.LISTE_VIEWTYPE;
                // libelleId holds the liste id, which the label pass uses as its lookup key.
                liste.libelleId = c.getLong(c.getColumnIndex(LISTE_ID));
                ((EffectifItem) liste).prestationId = c.getLong(c.getColumnIndex(PRESTATION_ID));
                ((EffectifItem) liste).listeId = c.getLong(c.getColumnIndex(LISTE_ID));
                liste.count = count;
                liste.precount = precount;
                itemList.add(liste);

            }

            // The cursor must be closed before the variable is reused, because the finally block
            // only sees the last cursor.
            c.close();

            // List of libelle of liste
            sql = "SELECT DISTINCT " + "liste.id,"
                + "liste.libelle"
                + " FROM liste";
            compiledStatement = new AndroidCompiledStatement(sql, databaseHelper.getReadableDatabase(),
                                                             StatementBuilder.StatementType.SELECT, false, false);

            c = compiledStatement.getCursor();

            // A liste id that has no row in the liste table later gets a null label from get.
            LongSparseArray<String> listeLibelles = new LongSparseArray<>(c.getCount());

            for (int i = 0; c.moveToPosition(i); i++) {

                long id = c.getLong(c.getColumnIndex("id"));
                String libelle = c.getString(c.getColumnIndex("libelle"));

                listeLibelles.append(id, libelle);

            }

            c.close();

            // List of libelle of prestation
            sql = "SELECT DISTINCT " + "prestation.id,"
                + "prestation.libelle"
                + " FROM prestation";
            compiledStatement = new AndroidCompiledStatement(sql, databaseHelper.getReadableDatabase(),
                                                             StatementBuilder.StatementType.SELECT, false, false);

            c = compiledStatement.getCursor();

            LongSparseArray<String> prestationLibelles = new LongSparseArray<>(c.getCount());

            for (int i = 0; c.moveToPosition(i); i++) {

                long id = c.getLong(c.getColumnIndex("id"));
                String libelle = c.getString(c.getColumnIndex("libelle"));

                prestationLibelles.append(id, libelle);

            }

            // On met les libelles des items
            for (SyntheseRecyclerAdapter.SyntheseItem item : itemList) {
                switch (item.type) {
                    case SyntheseRecyclerAdapter.PRESTATION_VIEWTYPE:
                        item.libelle = prestationLibelles.get(item.libelleId);
                        break;
                    case SyntheseRecyclerAdapter.LISTE_VIEWTYPE:
                        item.libelle = listeLibelles.get(item.libelleId);
                        break;
                }
            }


        } catch (SQLException e) {
            e.printStackTrace();
            // When a query fails, the loader delivers null instead of a partial list.
            itemList = null;
        } finally {
            // On the normal path, this closes the prestation label cursor.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return itemList;
    }

    /**
     * Only liste items set prestationId and listeId; header items leave both at 0.
     */
    public static class EffectifItem extends SyntheseRecyclerAdapter.SyntheseItem {
        public long prestationId;
        public long listeId;
    }
}
