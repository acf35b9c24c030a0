/*
 * Summarises, for each past day, how many lists an establishment had and how many of them had
 * recorded entries. loadInBackground runs one grouped SQL query over pointage_eleve, covering the
 * contract's retention window up to yesterday. It then folds the rows, one per day and list, into
 * PreviousDaysItem objects. No result is cached, so each start reruns the query.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.adapter.PreviousDaysAdapter.PreviousDaysItem;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.util.RetentionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * PreviousDaysLoader.java
 *
 */
public class PreviousDaysLoader extends AsyncTaskLoader<ArrayList<PreviousDaysItem>> {

	// unique identifier for content loader
	public static final int LOADER_ID = 1348;

	/**
	 * Column aliases used in the SQL. POINTE is also read back from the cursor, while TOTAL is
	 * only selected.
	 */
	public static final String POINTE = "pointe";
	public static final String TOTAL = "total";

	private Contrat contrat;
	private Etablissement etablissement;

	/**
	 * Constructor.
	 *
	 * @param context
	 */
	public PreviousDaysLoader(Context context, Contrat contrat, Etablissement etablissement) {
		super(context);
		this.contrat = contrat;
		this.etablissement = etablissement;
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
	public ArrayList<PreviousDaysItem> loadInBackground() {
		// Max day is "yesterday"
		GregorianCalendar gcl = new GregorianCalendar();
		Date d = new Date();
		gcl.setTime(d);
		gcl.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gcl.set(GregorianCalendar.MINUTE, 0);
		gcl.set(GregorianCalendar.SECOND, 0);
		gcl.set(GregorianCalendar.MILLISECOND, 0);

		// Rows are grouped by day and list and ordered the same way, so all rows for one day
		// arrive consecutively; the folding loop below relies on this. COUNT(date_heure_pointage)
		// counts only the rows where that column is non-null.
		final StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT pointage_eleve.journee_consommation");
		sql.append(", COUNT( pointage_eleve.date_heure_pointage) AS pointe");
		sql.append(", COUNT (*) AS total");
		sql.append(", _id");
		sql.append(" FROM pointage_eleve");
		sql.append(" WHERE pointage_eleve.etablissement_id = "+etablissement.getId());
		sql.append(" AND pointage_eleve.journee_consommation >= "+RetentionUtil.calculDate(contrat.getNb_retention()).getTime());
		sql.append(" AND pointage_eleve.journee_consommation < "+gcl.getTimeInMillis());
		sql.append(" GROUP BY pointage_eleve.journee_consommation");
		sql.append(",pointage_eleve.liste_id");
		sql.append(" ORDER BY pointage_eleve.journee_consommation");
		sql.append(",pointage_eleve.liste_id");

		int pointe;
		long journeeConnsommation = -1;
		PreviousDaysItem item = null;
		ArrayList<PreviousDaysItem> results = new ArrayList<PreviousDaysItem>();
		try {
			AndroidCompiledStatement c = new AndroidCompiledStatement(sql.toString(),
					PointageApplication.getDatabaseHelper(getContext()).getWritableDatabase(),
					StatementBuilder.StatementType.SELECT,
					false, false);
			Cursor cursor = c.getCursor();
			int size = cursor.getCount();

			long jc;
			for (int i = 0; i < size; i++) {
				if (cursor.moveToPosition(i)) {
					jc = cursor.getLong(cursor.getColumnIndex("journee_consommation"));
					// A new item starts whenever the day changes, and -1 means no day has been
					// seen yet. For example, the rows (D1, L1, pointe 3), (D1, L2, pointe 0) and
					// (D2, L1, pointe 1) yield D1 with 2 lists and 1 counted, and D2 with 1 list
					// and 1 counted.
					if (journeeConnsommation == -1 || jc != journeeConnsommation) {
						journeeConnsommation = jc;
						item = new PreviousDaysItem();
						item.journeeConsommation = journeeConnsommation;
						item.nbListePointees = 0;
						item.nbListes = 0;
						results.add(item);
					}
					item.nbListes++;
					pointe =  cursor.getInt(cursor.getColumnIndex(POINTE));
					if ( pointe > 0 )
						item.nbListePointees++;
				}
			}
			c.closeQuietly();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}
}
