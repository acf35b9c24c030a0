/*
 * Builds a cursor loader over the Liste rows that belong to one establishment.
 * findAllByEtablissement prepares an ORMLite query matching the etablissement_id column to the
 * given establishment's id, and the loader runs it.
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
import com.valvavia.pointage.model.Liste;

import java.sql.SQLException;

public class ListeLoader extends OrmLiteCursorLoader<Liste> {

	public static final int LOADER_ID = 1329;
			
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public ListeLoader(Context context, Dao<Liste, ?> daoQuery,
                       PreparedQuery<Liste> query) {
		super(context, daoQuery, query);
	}
	/**
	 * 
	 * @param context
	 * @param etablissement
	 * @return
	 * @throws SQLException
	 */
	public static ListeLoader findAllByEtablissement(Context context, @NonNull Etablissement etablissement)
			throws SQLException {
		// The etablissement argument must be non-null because its id is read directly; a null
		// value would throw there, before any query is prepared. Failures while building the DAO
		// or the query reach the caller as SQLException.
		Dao<Liste, ?> listeDao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				Liste.class);
		return new ListeLoader(context,
				listeDao,
				listeDao.queryBuilder().where()
						.eq("etablissement_id", etablissement.getId())
						.prepare());
	}
}
