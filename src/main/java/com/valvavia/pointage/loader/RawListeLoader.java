/*
 * Loads the distinct Liste rows that have pointage_eleve entries for one establishment and day,
 * optionally for a single prestation. The constructor builds the SQL once from its arguments. Each
 * start then forces loadInBackground to run that SQL on the readable database and return a cursor.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.database.DatabaseHelper;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;

public class RawListeLoader extends AsyncTaskLoader<Cursor>{

	// unique identifier for content loader
	public static final int LOADER_ID = 1332;

	private String sql;

	private DatabaseHelper databaseHelper;

    private Etablissement etablissement;

    private Prestation prestation;

	/**
	 * 
	 * 
	 * @param context
	 * @throws java.sql.SQLException
	 */
	public RawListeLoader(Context context, @NonNull Etablissement etablissement,
                          Prestation prestation, long journeeConsommation)
			throws SQLException {
		super(context);
        this.etablissement = etablissement;
        this.prestation = prestation;
		databaseHelper = PointageApplication.getDatabaseHelper(context);
		
		final StringBuilder sqlBuilder = new StringBuilder();
		// Because the WHERE clause tests pe columns, only lists with at least one matching
		// pointage_eleve row are returned. DISTINCT collapses the several joined rows per list
		// into one.
		sqlBuilder.append("SELECT DISTINCT l.* FROM liste as l LEFT JOIN pointage_eleve as pe ON pe.liste_id = l.id");
		sqlBuilder.append(" WHERE pe.etablissement_id = ");
        sqlBuilder.append(etablissement.getId());
        if ( prestation != null ) {
            sqlBuilder.append(" AND pe.prestation_id = ");
            sqlBuilder.append(prestation.getId());
        }
		// journeeConsommation is compared for exact equality, so it must equal the stored value;
		// any other instant in the same day matches nothing.
		sqlBuilder.append(" AND pe.journee_consommation = ");
        sqlBuilder.append(journeeConsommation);
		sql = sqlBuilder.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor loadInBackground() {
		AndroidCompiledStatement c = new AndroidCompiledStatement(sql,
				databaseHelper.getReadableDatabase(),
				StatementBuilder.StatementType.SELECT,
				false, false);
		Cursor cursor = null;
		try {
			cursor = c.getCursor();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
