/*
 * Runs one synchronization as a task while a progress dialog is shown, and records its timings and
 * outcome in a Log that is posted to the server at the end. Before the background work, the
 * PointageEleve rows returned by the DAO's synchro query go to the inherited update step and their
 * count is logged. After the background work, the single contract's id is added to the log. On
 * success, contract settings are copied to the application, and on the first success of a calendar
 * day, days older than the contract's retention are purged. Either ending posts the log on a
 * separate thread, closes the dialog and notifies the listener.
 */
package com.valvavia.pointage.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.WS;
import com.valvavia.pointage.connector.SynchronizerTask;
import com.valvavia.pointage.connector.exception.SyncHttpException;
import com.valvavia.pointage.dao.ContratDao;
import com.valvavia.pointage.dao.DeviceDao;
import com.valvavia.pointage.dao.PointageEleveDao;
import com.valvavia.pointage.dao.PointageJourneeDao;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.model.Log;
import com.valvavia.pointage.model.PointageEleve;
import com.valvavia.pointage.model.PointageJournee;
import com.valvavia.pointage.util.DialogUtil;
import com.valvavia.pointage.util.PreferenceUtil;
import com.valvavia.pointage.util.RetentionUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Sync extends SynchronizerTask
{
	// Taille maximale de la barre de progression
	private static final int MAX_SIZE = 100;

	// Dialogue de progression
	private ProgressDialog mProgressDialog;

	// Weak Reference sur l'activité
	private WeakReference<AppCompatActivity> wActivity;

	// Weak Reference sur le OnSyncCompleted
	private WeakReference<OnSyncCompleted> wOnSyncCompleted;

	// Log
	private Log log;

	/**
	 * Constructeur de la tache
	 * @param activity activité liée à la tache (non null)
	 * @param onSyncCompleted interface (non null)
	 * @param url url de synchronisation (non null)
	 * @param headers liste des headers pour la requête WS (non null)
	 * @param id_synchro identifiant de la synchronisation
	 */
	public Sync(final AppCompatActivity activity, final OnSyncCompleted onSyncCompleted, final String url, final HashMap<String, Object> headers, final long id_synchro)
	{
		super();
		// Weak references keep the task from holding the activity and listener alive; each read
		// goes through get(), which returns null once they are collected.
		this.wActivity = new WeakReference<>(activity);
		this.wOnSyncCompleted = new WeakReference<>(onSyncCompleted);
		// The URL and headers are stored through inherited setters for the request made by the
		// parent task.
		this.setUrl(url);
		this.setHeaders(headers);

		// Extraction, sync and download times start as the current epoch milliseconds and later
		// hooks replace each with the elapsed time, e.g. built at 1000 and succeeding at 4500
		// gives a sync time of 3500.
		log = new Log();
		log.setIdSynchro(id_synchro);
		log.setAndroidVersion(Integer.toString(Build.VERSION.SDK_INT));

		try
		{
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			log.setAppVersion(pInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		log.setExtractionTime(new Date().getTime());
		log.setSyncTime(new Date().getTime());
		log.setLogType("synchro");
		log.setModel(Build.MODEL);
		// networkType reads wActivity, so this call depends on the weak reference being assigned
		// above.
		log.setNetwork(networkType());
		log.setDownloadTime(new Date().getTime());

		try
		{
			DeviceDao deviceDao = new DeviceDao(PointageApplication.getConnectionSource(activity));
			List<Device> devices = deviceDao.getAll();
			// Only the first stored device's id is logged; with no device the field is left unset,
			// and an SQL error is only printed.
			if (devices.size() > 0)
				log.setDevice(Long.toString(devices.get(0).getId()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void postBackgroundOperation() throws SQLException, NullPointerException
	{
		// With the activity gone nothing is read; otherwise the contract id is logged only when
		// exactly one contract is stored, so none or several leave it unset.
		AppCompatActivity activity = this.wActivity.get();
		if (activity != null)
		{
			// récupération du contrat

			ContratDao contratDao;
            // Get from the database the ContratDao which manages the Contrat data
			try
			{
				contratDao = new ContratDao(PointageApplication.getConnectionSource(activity));
				ArrayList<Contrat> listeContrats = contratDao.getAll();

				if (!listeContrats.isEmpty() && listeContrats.size() == 1)
				{
					Contrat contrat = listeContrats.get(0);
					log.setContrat(Long.toString(contrat.getId()));
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void preBackgroundOperation() throws SQLException, NullPointerException
	{
		// Passes the PointageEleve rows returned by the DAO's synchro query, with the table's
		// metadata, to the inherited update step, and records the count it returns as the
		// PointageEleve upload figure.
		AppCompatActivity activity = this.wActivity.get();
		if (activity != null)
		{
			// Get database connectionSource
			ConnectionSource connectionSource = PointageApplication.getConnectionSource(activity);
			// Get from the database the pointageEleveDao which manages the PointageEleve data
			final PointageEleveDao pointageEleveDao = new PointageEleveDao(connectionSource);

			// Get info pour upload

			TableInfo<PointageEleve, ?> pointageEleveTableInfo = new TableInfo<>(connectionSource, pointageEleveDao, PointageEleve.class);


			// Get all PointageEleve to upload
			GenericRawResults<String[]> genericRawResults = pointageEleveDao.getAllSynchroUpdate();

			int nb = this.update(pointageEleveTableInfo, genericRawResults);

			log.addUpload("PointageEleve", 0, nb);

			// Extraction time becomes the time since construction, measured up to the end of the
			// upload step.
			log.setExtractionTime(new Date().getTime() - log.getExtractionTime());
		}
	}

	/**
	 * Gestion des problèmes liés à la synchronisation
	 * @param ex exception
	 */
	@Override
	protected void onFailure(Exception ex)
	{
		// Converts the sync and download starts into elapsed time since construction.
		log.setSyncTime(new Date().getTime() - log.getSyncTime());
		log.setDownloadTime(new Date().getTime() - log.getDownloadTime());
		// The error code is chosen in order: no message gives 500 and no message, even for an HTTP
		// error; a SyncHttpException gives its status code, e.g. 404, with the message; any other
		// exception gives 1 with the message.
		String error = ex.getMessage();

		if (error == null)
		{
			log.setErrorCode(500);
		}
		else if (ex instanceof SyncHttpException)
		{
			SyncHttpException syncException = (SyncHttpException) ex;
			int errorCode = syncException.getStatusCode();
			log.setErrorCode(errorCode);
			log.setErrorMessage(error);
		}
		else
		{
			log.setErrorCode(1);
			log.setErrorMessage(error);
		}

		// The log is posted on its own thread, so the dialog and listener are handled without
		// waiting on the network; posting failures are only printed.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					WS.postLog(wActivity.get(), log.getLog());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
		}.start();

		if (this.mProgressDialog.isShowing())
			this.mProgressDialog.cancel();

		// The listener is told only if it still exists, and it receives the same exception used
		// for the log.
		OnSyncCompleted onSyncCompleted = this.wOnSyncCompleted.get();
		if (onSyncCompleted != null)
			onSyncCompleted.onErrorSync(ex);

	}

	/**
	 * Fin de la synchronisation : purge des pointages au-delà de la rétention et envoi du log
	 */
	@Override
	protected void onSucess()
	{
		Context context = this.wActivity.get();

		// Get Retention Info

		// Calendar for today
		Calendar cal = Calendar.getInstance();
		// The calendar is set to midnight of today, e.g. 14:35 becomes 00:00 of the same day; this
		// value drives the once-a-day purge below.
		Date date = new Date();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// récupération du contrat
		ContratDao contratDao;
		ArrayList<Contrat> listeContrats = null;
		// Get from the database the ContratDao which manages the Contrat data
		try
		{
			contratDao = new ContratDao(PointageApplication.getConnectionSource(context));
			listeContrats = contratDao.getAll();
		}
		catch (SQLException e1)
		{
			e1.printStackTrace();
		}

		Integer nbRetention = null;
		// Contract settings are applied to the application, and the retention is taken, only when
		// exactly one contract is stored; otherwise no purge happens.
		if (listeContrats != null && !listeContrats.isEmpty() && listeContrats.size() == 1)
		{
			Contrat contrat = listeContrats.get(0);

			// Set values in Application
			PointageApplication app = (PointageApplication) this.wActivity.get().getApplication();
			app.setAffichageReserve(contrat.getReserve());
			app.setAffichageVariante(contrat.getVariante());
			app.setNbJoursRetention(contrat.getNb_retention());
			nbRetention = contrat.getNb_retention();
		}

		// Purges only if the stored last sync, which holds a midnight, is earlier than today's
		// midnight: yesterday's value or the default -1 passes, while a value already set today
		// does not.
		if (nbRetention != null && PreferenceUtil.getInstance(context).getLastDateSync() < cal.getTime().getTime())
		{
			try
			{
				final PointageJourneeDao pjDao = new PointageJourneeDao(PointageApplication.getConnectionSource(context));
				// Fetches the day records older than the cutoff that RetentionUtil derives from
				// the retention day count.
				List<PointageJournee> pointages = pjDao.getAllLessDate(RetentionUtil.calculDate(nbRetention));
				if (pointages != null && pointages.size() > 0)
				{
					ArrayList<Long> days = new ArrayList<>();
					for (PointageJournee pj : pointages)
						days.add(pj.getJournee_consommation());
					if (!days.equals(""))
					{
						// Student records for the collected days are removed first, then the day
						// records themselves; an SQL error in either is only printed.
						new PointageEleveDao(PointageApplication.getConnectionSource(context)).removeAllJourneeConsommation(days);
						pjDao.removeAllJourneeConsommation(days);
					}

				}
			}
			catch (SQLException e1)
			{
				e1.printStackTrace();
			}
		}

		// Stored after every success, whether or not a purge ran, so further successes on the same
		// day skip the purge.
		PreferenceUtil.getInstance(context).setLastDateSync(cal.getTime().getTime());

		log.setSyncTime(new Date().getTime() - log.getSyncTime());
		// Code 0 with an empty message marks success, distinct from the 500, status or 1 codes set
		// by onFailure.
		log.setErrorCode(0);
		log.setErrorMessage("");
		log.setDownloadTime(new Date().getTime() - log.getDownloadTime());
		log.setInsertTime(log.getDownloadTime());

		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					WS.postLog(wActivity.get(), log.getLog());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
		}.start();

		if (this.mProgressDialog.isShowing())
			this.mProgressDialog.cancel();

		final OnSyncCompleted onSyncCompleted = this.wOnSyncCompleted.get();
		if (onSyncCompleted != null)
			onSyncCompleted.onSuccessSync();
	}

	/**
	 * Mise à jour de la barre de progression à chaque étape
	 * @param count incrément
	 */
	@Override
	public void onOperationDone(int count)
	{
		// Each count goes through publishProgress to onProgressUpdate, which sets it as the
		// dialog's progress against a maximum of MAX_SIZE.
		this.publishProgress(count);
	}

	/**
	 * Avant de lancer la tache, on affiche une boite de progression
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		AppCompatActivity activity = this.wActivity.get();
		if (activity != null)
		{
			// The dialog must be showing before DialogUtil.customDialog is called, since that
			// method returns without styling a dialog that is not shown.
			this.showDialog();
			this.mProgressDialog.show();

			DialogUtil.customDialog(activity, this.mProgressDialog);
		}
	}

	/**
	 * Mise à jour de la progression
	 * @param values valeurs (entier)
	 */
	@Override
	protected void onProgressUpdate(final Integer... values)
	{
		AppCompatActivity activity = this.wActivity.get();
		if (activity != null)
		{
			// Only the first published value is used; an empty call changes nothing.
			if (values != null && values.length > 0)
			{
				this.mProgressDialog.setProgress(values[0]);
			}
		}
	}

	/**
	 * Gestion de la boite de progression
	 */
	public void showDialog()
	{
		AppCompatActivity activity = this.wActivity.get();
		// The dialog is built once and later calls reuse it; without an activity it stays null.
		if (activity != null && mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(activity);
			// The user cannot dismiss it, since onSucess and onFailure cancel it; the null number
			// format hides the numeric counter under the bar.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressNumberFormat(null);
			mProgressDialog.setTitle("Synchronisation en cours");
			mProgressDialog.setMessage("Récupération des données");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(MAX_SIZE);
		}
	}

	private String networkType()
	{
		String network_type = "unknown";
		// Returns "wifi" for Wi-Fi, the subtype name for mobile data, and "unknown" when no
		// network is connected or connecting or it is of another type.
		ConnectivityManager connectivityManager = (ConnectivityManager) wActivity.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
		{
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			{
				network_type = "wifi";
			}
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				network_type = activeNetwork.getSubtypeName();
			}
		}

		return network_type;
	}

	/**
	 * Interface :
	 *   Gestion de la synchronisation
	 */
	public interface OnSyncCompleted
	{
		public void onSuccessSync();

		/**
		 * Called at the end of onFailure with the exception whose message and status went into the
		 * log.
		 */
		public void onErrorSync(Exception ex);
	}
}
