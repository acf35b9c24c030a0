/*
 * Runs UPDATE statements on pointage_eleve in the background through an AsyncQueryHandler and
 * relays completion or failure to a weakly held listener. Each start method builds the SQL text,
 * takes a token from a counter shared by all instances and returns it so the caller can match the
 * later callback. Results only reach a caller that has registered through setQueryListener.
 */
package com.valvavia.pointage.async;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.valvavia.pointage.R;
import com.valvavia.pointage.content.AsyncQueryHandler;
import com.valvavia.pointage.model.PointageEleve;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class PointageEleveQueryHandler extends AsyncQueryHandler {

	/**
	 * Static and atomic, so tokens are unique across every handler instance; numbering starts at
	 * 0.
	 */
	private static AtomicInteger tokens = new AtomicInteger();

	private WeakReference<OnQueryListener> wQueryListener;

	public interface OnQueryListener {
		void onUpdateComplete(int token, Object cookie, int result);
		void onOperationFailed(int token, Object cookie, Exception exception);
	}

	public PointageEleveQueryHandler(Context context) {
		super(context);
	}

	/**
	 * Returns -1 without running anything when pointageEleve is null; otherwise the row is matched
	 * on six key columns, stamped with the current time in milliseconds and flagged for sync, with
	 * booleans written as 1 or 0.
	 */
	public int startPointageUpdate(PointageEleve pointageEleve, boolean present, boolean prepointage) {
		int token = -1;
		if (pointageEleve == null) {
			Log.w("PEQueryHandler", "[startPointageUpdate] pointageEleve should not be null");
		} else {
			String sql = "UPDATE pointage_eleve" +
				    " SET " + "date_heure_pointage" + " = " + new Date().getTime() + ", " +
					"present" + " = " + (present? "1" : "0") + ", " +
				    "prepointage" + " = " + (prepointage? "1" : "0") + ", " +
				    "syncUpdate" + " = 1" +
					" WHERE " + "contrat_id" + " = " + pointageEleve.getContrat_id() +
					" AND " + "journee_consommation" + " = " + pointageEleve.getJournee_consommation() +
					" AND " + "etablissement_id" + " = " + pointageEleve.getEtablissement_id() +
					" AND " + "prestation_id" + " = " + pointageEleve.getPrestation_id() +
					" AND " + "liste_id" + " = " + pointageEleve.getListe_id() +
					" AND " + "convive_id" + " = " + pointageEleve.getConvive_id();
			Log.d("PEQueryHandler", "[startPointageUpdate] sql: " + sql);

			token = tokens.getAndIncrement();
			startUpdate(token, pointageEleve, sql);
		}
		return token;
	}

	/**
	 * The setting id decides the rows: none runs nothing, reserved limits to rows with commande =
	 * 1, and any other id touches every row whose journee_consommation is after now.
	 */
	public int startDefaultPointageUpdate(int convivesDefault) {
		long now = new Date().getTime();
		String sql = "UPDATE pointage_eleve" +
			" SET " + "date_heure_pointage" + " = " + now + ", " +
			"present" + " = 1, " +
			"syncUpdate" + " = 1" +
			" WHERE " + "journee_consommation" + " > " + now;
		switch (convivesDefault) {
			case R.id.setting_convives_none:
				sql = null;
				break;

			case R.id.settings_convives_reserved:
				sql += " AND " + "commande" + " = 1";
				break;

			default:
				// keep the sql AS IS
				break;
		}
		Log.d("PEQueryHandler", "[startDefaultPointageUpdate] sql: " + sql);

		// A token is consumed and returned even when sql is null, and no callback will ever arrive
		// for it.
		int token = tokens.getAndIncrement();
		if (sql != null) {
			startUpdate(token, null, sql);
		}

		return token;
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		// Held weakly so the handler does not keep the listener alive; once it is collected,
		// results are dropped.
		if (wQueryListener != null) {
			OnQueryListener onQueryListener = wQueryListener.get();
			if (onQueryListener != null) {
				onQueryListener.onUpdateComplete(token, cookie, result);
			}
		}
	}

	@Override
	protected void onOperationFailed(int token, Object cookie, Exception exception) {
		if (wQueryListener != null) {
			OnQueryListener onQueryListener = wQueryListener.get();
			if (onQueryListener != null) {
				onQueryListener.onOperationFailed(token, cookie, exception);
			}
		}
	}

	public void setQueryListener(@NonNull OnQueryListener listener) {
		this.wQueryListener = new WeakReference<>(listener);
	}
}
