/*
 * Builds a cursor loader over the PointageEleve rows of one establishment, optionally narrowed by
 * prestation and by list. findByEtablissement chains ORMLite where conditions with and() for each
 * filter that is supplied and prepares a DISTINCT query, which the loader runs.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.model.PointageEleve;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;

/**
 * PointageEleveLoader.java
 *
 */
public class PointageEleveLoader extends OrmLiteCursorLoader<PointageEleve>{

	// unique identifier for content loader
	public static final int LOADER_ID = 1330;
			
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public PointageEleveLoader(Context context, Dao<PointageEleve, ?> daoQuery, PreparedQuery<PointageEleve> query) {
		super(context, daoQuery, query);
	}
	
	/**
	 * 
	 * @param context
	 * @param etablissement
	 * @param prestation
	 * @param liste
	 * @return
	 * @throws SQLException
	 */
	public static PointageEleveLoader findByEtablissement(Context context, @NonNull Etablissement etablissement,
                                                         Prestation prestation, Liste liste)
			throws SQLException {
		// The etablissement must be non-null, since its id is read unconditionally.
		Dao<PointageEleve, ?> pointageEleveDao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				PointageEleve.class);
		Where<PointageEleve, ?> where = pointageEleveDao.queryBuilder()
				.distinct().where();
		where = where.eq("etablissement_id", etablissement.getId());
		// Each non-null filter is joined with and(). Passing both prestation and liste gives
		// etablissement_id = e AND prestation_id = p AND liste_id = l. A null argument simply
		// leaves its condition out, so with both null only the establishment filter applies.
		if ( prestation != null ) {
			where = where.and().eq("prestation_id", prestation.getId());
		}
		if ( liste != null ) {
			where = where.and().eq("liste_id", liste.getId());
		}
		return new PointageEleveLoader(context,
				pointageEleveDao,
				where.prepare());
	}
}
