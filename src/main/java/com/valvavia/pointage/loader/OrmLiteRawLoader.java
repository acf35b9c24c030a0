/*
 * Base class for cursor loaders that run a raw SQL SELECT string. Subclasses assign sql, typically
 * in their constructor. loadInBackground compiles that string against the readable database from
 * the application's helper and returns the resulting cursor.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.database.DatabaseHelper;

import java.sql.SQLException;

/**
 * OrmLiteRawLoader.java
 *
 */
public abstract class OrmLiteRawLoader extends CursorLoader{

    /**
     * Must be set before the loader starts. It is executed exactly as written, with no bound
     * arguments.
     */
    protected String sql;

	private DatabaseHelper databaseHelper;
	
	/**
	 * 
	 * @param context
	 * @throws SQLException
	 */
	public OrmLiteRawLoader(Context context) throws SQLException {
		super(context);
		databaseHelper = PointageApplication.getDatabaseHelper(context);
	}
	
	@Override
	public Cursor loadInBackground() {
		AndroidCompiledStatement compiledStatement = new AndroidCompiledStatement(sql,
				databaseHelper.getReadableDatabase(),
				StatementBuilder.StatementType.SELECT,
				false, false);
		Cursor c = null;
		try {
			c = compiledStatement.getCursor();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return c;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
}
