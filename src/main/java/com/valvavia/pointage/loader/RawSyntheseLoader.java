/*
 * Builds the raw SQL that OrmLiteRawLoader runs to count pointage_eleve rows per prestation and
 * list for one establishment and day. Each result row carries the prestation_id, the prestation
 * and list libelle, and the count. The listes field is only stored and returned through its
 * accessors and does not affect the query.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * RawSyntheseLoader.java
 *
 */
public class RawSyntheseLoader extends OrmLiteRawLoader{

	// unique identifier for content loader
	public static final int LOADER_ID = 1336;

    /**
     * Aliases and column names used in the SQL, so callers can read cursor columns through these
     * constants.
     */
    public static final String LIBELLE_PRESTATION = "prestation";
    public static final String LIBELLE_LISTE = "liste";
    public static final String PRESTATION_ID = "prestation_id";
    public static final String LISTE_ID = "liste_id";
    public static final String COUNT = "COUNT";
    public static final String PRECOUNT = "PRECOUNT";

    private Etablissement etablissement;

	private long journeeConsommation;

    private ArrayList<Liste> listes;

	/**
	 * 
	 * 
	 * @param context
	 * @throws java.sql.SQLException
	 */
	public RawSyntheseLoader(Context context,
                             @NonNull Etablissement etablissement,
                             @NonNull Long journeeConsommation)
			throws SQLException {
		super(context);
        this.etablissement = etablissement;
        this.journeeConsommation = journeeConsommation;
        final String whereEtablissement = " WHERE pointage_eleve.etablissement_id="+etablissement.getId();
        final String whereJourneeConsommation = " AND pointage_eleve.journee_consommation="+journeeConsommation;
        // The three tables are joined only through these equality conditions in the WHERE clause,
        // so rows whose prestation or list has no matching record are not counted.
        final String whereGroupAuthorize = " AND prestation.id=pointage_eleve.prestation_id AND liste.id=pointage_eleve.liste_id";

        // Grouping by prestation_id and liste_id makes COUNT give the number of rows per pair. For
        // example, 12 rows with prestation 3 and list 7 yield one result row with COUNT 12.
        this.sql = "SELECT " +
                            "DISTINCT pointage_eleve."+PRESTATION_ID+","+
                            "prestation.libelle" +" AS "+ LIBELLE_PRESTATION+","+
                            "liste.libelle" +" AS "+ LIBELLE_LISTE+","+
                            "COUNT(*)"+" AS "+COUNT+
                            " FROM pointage_eleve,prestation,liste" +
                            whereEtablissement+
                            whereJourneeConsommation+
                            whereGroupAuthorize+
                            " GROUP BY pointage_eleve."+PRESTATION_ID+",pointage_eleve."+LISTE_ID;
	}

    public ArrayList<Liste> getListes() {
        return listes;
    }

    public void setListes(ArrayList<Liste> listes) {
        this.listes = listes;
    }
}
