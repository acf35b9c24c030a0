/*
 * Builds the raw SQL that OrmLiteRawLoader runs to list the distinct prestations having
 * pointage_eleve rows for one establishment and day, sorted by libelle ignoring case. With showAll
 * false, only prestations with at least one row whose date_heure_pointage is 0 or NULL are listed.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valvavia.pointage.model.Etablissement;

import java.sql.SQLException;

/**
 * RawPrestationLoader.java
 *
 */
public class RawPrestationLoader extends OrmLiteRawLoader{

	// unique identifier for content loader
	public static final int LOADER_ID = 1335;

    private Etablissement etablissement;


    /**
	 * 
	 * 
	 * @param context
	 * @throws java.sql.SQLException
	 */
	public RawPrestationLoader(Context context, @NonNull Etablissement etablissement,
                               @NonNull Long journeeConsommation, boolean showAll)
			throws SQLException {
		super(context);
        this.etablissement = etablissement;

		final StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT DISTINCT prestation.*");
		sqlBuilder.append(" FROM prestation");
		sqlBuilder.append(" LEFT JOIN pointage_eleve ON pointage_eleve.prestation_id=prestation.id");
		// Because these conditions test pointage_eleve columns, a prestation with no matching row
		// is excluded even though the join is a LEFT JOIN.
		sqlBuilder.append(" WHERE pointage_eleve.etablissement_id="+etablissement.getId());
		sqlBuilder.append(" AND pointage_eleve.journee_consommation="+journeeConsommation);
		if ( !showAll )
			sqlBuilder.append(" AND (pointage_eleve.date_heure_pointage = 0 OR pointage_eleve.date_heure_pointage IS NULL)");
		sqlBuilder.append(" ORDER BY prestation.libelle COLLATE NOCASE");
		sql = sqlBuilder.toString();
	}
}
