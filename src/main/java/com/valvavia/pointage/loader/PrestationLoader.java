/*
 * Builds a cursor loader over the Prestation rows available to an establishment.
 * findAllByEtablissement prepares a DISTINCT ORMLite query matching the contrat_id column to the
 * establishment's contract id, and the loader runs it.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;

public class PrestationLoader extends OrmLiteCursorLoader<Prestation> {

	public static final int LOADER_ID = 1331;
			
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public PrestationLoader(Context context, Dao<Prestation, ?> daoQuery,
                            PreparedQuery<Prestation> query) {
		super(context, daoQuery, query);
	}
	/**
	 * 
	 * @param context
	 * @param etablissement
	 * @return
	 * @throws SQLException
	 */
	public static PrestationLoader findAllByEtablissement(Context context, @NonNull Etablissement etablissement)
			throws SQLException {
		// The etablissement must be non-null because getContrat_id is called on it.
		Dao<Prestation, ?> prestationDao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				Prestation.class);
		// The match uses the establishment's contract id, not its own id, so establishments with
		// the same contract id get the same prestations.
		return new PrestationLoader(context,
				prestationDao,
				prestationDao.queryBuilder().distinct().where()
						.eq("contrat_id", etablissement.getContrat_id())
						.prepare());
	}
}
