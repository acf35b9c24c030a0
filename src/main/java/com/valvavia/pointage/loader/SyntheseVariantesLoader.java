/*
 * Loads, on the loader's background thread, a per-variant summary of pointage_eleve rows for one
 * establishment and one consumption day. The result is a flat list of prestation headers, each
 * followed by its variant items. The same flag counts are grouped by prestation and variant code,
 * and consecutive rows that share a prestation are folded into one header with summed totals. Only
 * the headers need a second query: prestation labels are read into a map keyed by id and copied
 * onto them, while variant items keep the abbreviation read from their own row.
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
 * {@link android.support.v4.content.Loader} chargeant le synthèse des variantes
 */
public class SyntheseVariantesLoader extends AsyncTaskLoader<List<SyntheseRecyclerAdapter.SyntheseItem>> {

    /**
     * Kept different from SyntheseEffecticfsLoader.LOADER_ID so that both loaders can share one
     * loader manager.
     */
    public static final int LOADER_ID = 0x543;

    public static final String PRESTATION_ID = "prestation_id";
    public static final String LISTE_ID = "liste_id";
    public static final String COUNT = "COUNT";
    public static final String PRECOUNT = "PRECOUNT";

    private DatabaseHelper databaseHelper;
    private Etablissement etablissement;
    private long journeeConsommation;

    /**
     * The boxed day is unboxed when it is assigned, so passing null throws a NullPointerException.
     */
    public SyntheseVariantesLoader(Context context, @NonNull Etablissement establissement, @NonNull Long journeeConsommation) throws
            SQLException {
        super(context);
        etablissement = establissement;
        this.journeeConsommation = journeeConsommation;
        databaseHelper = PointageApplication.getDatabaseHelper(context);
    }

    @Override
    protected void onStartLoading() {
        // The variant summary is queried again on every start of the loader.
        forceLoad();
    }

    @Override
    public List<SyntheseRecyclerAdapter.SyntheseItem> loadInBackground() {

        String where = " WHERE pointage_eleve.etablissement_id=" + etablissement.getId();
        String andWhere = " AND pointage_eleve.journee_consommation=" + journeeConsommation;

        // Each result row is one prestation and variant code pair. Its counts include only rows
        // whose present or prepointage flag is neither 0 nor NULL.
        String sql = "SELECT DISTINCT "
                     + "pointage_eleve.prestation_id,"
                     + "pointage_eleve.variante_abrege,"
                     + "COUNT(NULLIF(present, 0 )) AS COUNT,"
                     + "COUNT(NULLIF(prepointage, 0 )) AS PRECOUNT "
                     + "FROM pointage_eleve" + where + andWhere + " "
                     + "GROUP BY "
                     + "pointage_eleve.prestation_id,"
                     + "pointage_eleve.variante_code";

        AndroidCompiledStatement compiledStatement = new AndroidCompiledStatement(sql, databaseHelper.getReadableDatabase(),
                                                                                  StatementBuilder.StatementType.SELECT, false, false);

        Cursor c = null;
        List<SyntheseRecyclerAdapter.SyntheseItem> itemList = new ArrayList<>();

        try {
            c = compiledStatement.getCursor();

            long oldPrestationId = -1;
            SyntheseRecyclerAdapter.SyntheseItem prestation = null;

            for (int i = 0; c.moveToPosition(i); i++) {
                long prestationId = c.getLong(c.getColumnIndex(PRESTATION_ID));
                int count = c.getInt(c.getColumnIndex(COUNT));
                int precount = c.getInt(c.getColumnIndex(PRECOUNT));

                // As in the liste summary, -1 means no row has been read yet. For example, rows
                // for prestations 4, 4, 7 give header 4 followed by two variant items, then header
                // 7 followed by one variant item.
                if (oldPrestationId == -1 || oldPrestationId != prestationId) {

                    // Type 0 : en-tête de prestation
                    prestation = new VarianteItem();
                    prestation.type = SyntheseRecyclerAdapter.PRESTATION_VIEWTYPE;
                    prestation.libelleId = c.getLong(c.getColumnIndex(PRESTATION_ID));
                    prestation.count = count;
                    prestation.precount = precount;
                    itemList.add(prestation);
                    oldPrestationId = prestationId;
                } else {
                    // The header already sits in itemList, so these additions change the totals
                    // that the list will show.
                    prestation.count += count;
                    prestation.precount += precount;
                }

                // Type 1 : variante
                SyntheseRecyclerAdapter.SyntheseItem variante = new VarianteItem();
                variante.type = SyntheseRecyclerAdapter.LISTE_VIEWTYPE;
                // getString returns null for a NULL abbreviation, so libelle can be null here;
                // defaultLibelle is set next to it on every variant item.
                variante.libelle = c.getString(c.getColumnIndex("variante_abrege"));
                variante.count = count;
                variante.precount = precount;
                variante.defaultLibelle = "Sans variante";
                itemList.add(variante);
            }

            // The cursor is closed before the variable is reassigned, because the finally block
            // only closes the last cursor.
            c.close();

            // List of libelle of prestation
            sql = "SELECT DISTINCT " + "prestation.id,"
                  + "prestation.libelle"
                  + " FROM prestation";
            compiledStatement = new AndroidCompiledStatement(sql, databaseHelper.getReadableDatabase(),
                                                             StatementBuilder.StatementType.SELECT, false, false);

            c = compiledStatement.getCursor();

            // Maps each prestation id to its label; an id that is not in the table gives null from
            // get.
            LongSparseArray<String> sparseArray = new LongSparseArray<>(c.getCount());

            for (int i = 0; c.moveToPosition(i); i++) {

                long id = c.getLong(c.getColumnIndex("id"));
                String libelle = c.getString(c.getColumnIndex("libelle"));

                sparseArray.append(id, libelle);

            }

            // On met les libelles des items
            for (SyntheseRecyclerAdapter.SyntheseItem item : itemList) {
                // Only headers are relabelled, so the variant items keep the abbreviation they
                // read from their own row.
                switch (item.type) {
                    case SyntheseRecyclerAdapter.PRESTATION_VIEWTYPE:
                        item.libelle = sparseArray.get(item.libelleId);
                        break;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // When a query fails, the loader delivers null rather than the items built so far.
            itemList = null;
        } finally {
            if (c != null && !c.isClosed()) {
                // On the normal path, this closes the prestation label cursor, which is still open
                // at this point.
                c.close();
            }
        }

        return itemList;
    }

    /**
     * This class adds no fields; its instances differ from plain SyntheseItem objects only by
     * their class.
     */
    private static class VarianteItem extends SyntheseRecyclerAdapter.SyntheseItem {

    }
}
