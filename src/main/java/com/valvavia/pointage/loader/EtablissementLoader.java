/*
 * Provides a cursor loader over every Etablissement row. queryForAll obtains an ORMLite DAO from
 * the application's connection source and prepares an unfiltered query, which the loader runs to
 * produce its cursor.
 */
package com.valvavia.pointage.loader;

import android.content.Context;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.model.Etablissement;

import java.sql.SQLException;

/**
 * EtablissementLoader.java
 *
 */
public class EtablissementLoader extends OrmLiteCursorLoader<Etablissement> {

	// unique identifier for content loader
	public static final int LOADER_ID = 1328;

	/**
	 * Constructor
	 *
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public EtablissementLoader(Context context, Dao<Etablissement, ?> daoQuery, PreparedQuery<Etablissement> query)
			throws SQLException {
		super(context, daoQuery, query);
	}

	/**
	 *
	 * @param context
	 * @return
	 * @throws SQLException
	 */
	public static EtablissementLoader queryForAll(Context context) throws SQLException {
		// The query builder gets no where clause, so the cursor holds all rows. A failure while
		// building the DAO or the query surfaces to the caller as SQLException.
		Dao<Etablissement, ?> etablissementDao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				Etablissement.class);
		return new EtablissementLoader(context,
				etablissementDao,
				etablissementDao.queryBuilder().prepare());
	}
}
