/*
 * Builds a cursor loader over past-day PointageJournee rows that fall inside a retention window.
 * queryForAll computes today's local midnight, then prepares an ORMLite query that keeps rows
 * whose journee_consommation is before that midnight and at or after the retention start date.
 * Rows come newest first and are capped at a given count.
 */
package com.valvavia.pointage.loader;

import android.content.Context;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.model.PointageJournee;
import com.valvavia.pointage.util.RetentionUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * PointageJourneeLoader.java
 *
 */
public class PointageJourneeLoader extends OrmLiteCursorLoader<PointageJournee>{

	// unique identifier for content loader
	public static final int LOADER_ID = 1334;
			
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public PointageJourneeLoader(Context context, Dao<PointageJournee, ?> daoQuery, PreparedQuery<PointageJournee> query)
			throws SQLException {
		super(context, daoQuery, query);
	}
	
	/**
	 * 
	 * @param context
	 * @param limit
	 * @param nbRetentionDays
	 * @return
	 * @throws SQLException
	 */
	public static PointageJourneeLoader queryForAll(Context context, long limit, int nbRetentionDays) throws SQLException {
		Dao<PointageJournee, ?> dao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				PointageJournee.class);
		// Truncating the current time to midnight, for example turning 15:42:10.500 into
		// 00:00:00.000 of the same day, makes the upper bound exclude every row dated today.
		GregorianCalendar gcl = new GregorianCalendar();
		Date d = new Date();
		gcl.setTime(d);
		gcl.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gcl.set(GregorianCalendar.MINUTE, 0);
		gcl.set(GregorianCalendar.SECOND, 0);
		gcl.set(GregorianCalendar.MILLISECOND, 0);
		// Ordering descending before applying the limit means a limit of 10 keeps the ten most
		// recent qualifying rows.
		return new PointageJourneeLoader(context,
				dao,
				dao.queryBuilder().orderBy("journee_consommation", false)
						.limit(limit)
						.where().lt("journee_consommation", gcl.getTimeInMillis()).and()
						.ge("journee_consommation", RetentionUtil.calculDate(nbRetentionDays).getTime())
						.prepare());
	}
}
