/*
 * Builds the raw SQL that OrmLiteRawLoader runs to fetch the pointage_eleve rows of one
 * establishment and day, with the libelle of their list and prestation joined in. Optional
 * arguments narrow the rows by list, by prestation, to rows without a date_heure_pointage, and by
 * a name search. Results are sorted by nom and then prenom, ignoring case.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;

/**
 * RawPointageEleveLoader.java
 *
 */
public class RawPointageEleveLoader extends OrmLiteRawLoader {

	// unique identifier for content loader
	public static final int LOADER_ID = 1333;

    private Etablissement etablissement;

    private Prestation prestation;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @throws java.sql.SQLException
	 */
	public RawPointageEleveLoader(Context context, @NonNull Etablissement etablissement,
                                  @NonNull Long journeeConsommation, Prestation prestation, Liste liste, boolean showAll, String query)
			throws SQLException {
		super(context);
        this.etablissement = etablissement;
        this.prestation = prestation;
		final StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT DISTINCT pointage_eleve.*");
		sqlBuilder.append(",liste.libelle AS liste_libelle");
		sqlBuilder.append(",prestation.libelle AS prestation_libelle");
		sqlBuilder.append(" FROM pointage_eleve");
		sqlBuilder.append(" LEFT JOIN liste ON liste.id = pointage_eleve.liste_id");
		sqlBuilder.append(" LEFT JOIN prestation ON prestation.id = pointage_eleve.prestation_id");
		sqlBuilder.append(" WHERE pointage_eleve.etablissement_id = "+etablissement.getId());
        if ( liste != null ) {
            sqlBuilder.append(" AND pointage_eleve.liste_id = "+liste.getId());
        }
        if ( prestation != null ) {
            sqlBuilder.append(" AND pointage_eleve.prestation_id = "+prestation.getId());
        }
		sqlBuilder.append(" AND pointage_eleve.journee_consommation = "+journeeConsommation);
		// When showAll is false, only rows whose date_heure_pointage is 0 or NULL are kept, so
		// both values count as not set.
		if ( !showAll )
			sqlBuilder.append(" AND (pointage_eleve.date_heure_pointage = 0 OR pointage_eleve.date_heure_pointage IS NULL)");
		// A null or empty query adds no condition. Otherwise the query is lower-cased and matched
		// as a substring of the lower-cased nom or prenom, so "abc" matches "xABCy".
		if ( query != null && !query.equals("") ) {
			// quotes are doubled so the search text stays inside the SQL literal
			query = query.toLowerCase().replace("'", "''");
			sqlBuilder.append(" AND (LOWER(pointage_eleve.nom) like '%"+query+"%' OR LOWER(pointage_eleve.prenom) like '%"+query+"%') ");
		}
		sqlBuilder.append(" ORDER BY pointage_eleve.nom COLLATE NOCASE,pointage_eleve.prenom COLLATE NOCASE");
		sql = sqlBuilder.toString();
	}
}
