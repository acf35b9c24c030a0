/*
 * Sets up database access for the whole app and loads its contract-based display settings at
 * startup. onCreate builds a DatabaseHelper, wraps it in an AndroidConnectionSource, then reads
 * every contract through ContratDao to set the reservation flag, the variant flag and the
 * retention day count. The static methods reach the same helper and source from any Context
 * through its application context, and the adapters read the display flags when drawing rows.
 */
package com.valvavia.pointage;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.valvavia.pointage.dao.ContratDao;
import com.valvavia.pointage.database.DatabaseHelper;
import com.valvavia.pointage.model.Contrat;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PointageApplication extends Application
{
  /**
   * Formats a date as the full weekday name, two-digit day, full month name and four-digit year,
   * in the device's default locale; the adapters use it for day headings.
   */
  public static final SimpleDateFormat BASE_DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM yyyy");

  private DatabaseHelper databaseHelper;
  private AndroidConnectionSource connectionSource;
  /**
   * These three settings are filled once in onCreate and read later through the getters; they stay
   * null until onCreate has run.
   */
  private Boolean affichageReserve;
  private Boolean affichageVariante;
  private Integer nbJoursRetentions;


  @Override
  public void onCreate()
  {
    super.onCreate();

    // create our data-source for the database
    databaseHelper = new DatabaseHelper(this);
    // The connection source wraps the helper, so the helper must exist first; the contract lookup
    // just below depends on this source.
    connectionSource = new AndroidConnectionSource(databaseHelper);

    //Récupération des paramètres d'affichage du contrat
    try {
      ContratDao contratDao = new ContratDao(connectionSource);
      ArrayList<Contrat> listeContrats = contratDao.getAll();
      // Contract settings are used only when exactly one contract exists. With none or several,
      // or when they can't be read, both the reservation and variant displays are on and
      // retention is one day.
      if (!listeContrats.isEmpty() && listeContrats.size() == 1) {
        Contrat contrat = listeContrats.get(0);
        setAffichageReserve(contrat.getReserve());
        setAffichageVariante(contrat.getVariante());
        setNbJoursRetention(contrat.getNb_retention());
      } else {
        setAffichageReserve(true);
        setAffichageVariante(true);
        setNbJoursRetention(1);
      }
    } catch (SQLException e) {
      e.printStackTrace();
      setAffichageReserve(true);
      setAffichageVariante(true);
      setNbJoursRetention(1);
    }
  }

  public ConnectionSource getConnectionSource()
  {
    return connectionSource;
  }

  public DatabaseHelper getDatabaseHelper()
  {
    return databaseHelper;
  }

  public static ConnectionSource getConnectionSource(final Context context)
  {
    // Works only if the application context is this class; otherwise the cast throws
    // ClassCastException.
    return ((PointageApplication) context.getApplicationContext()).getConnectionSource();
  }

  public static DatabaseConnection getReadWriteConnection(final Context context) throws SQLException
  {
    return getConnectionSource(context).getReadWriteConnection(null);
  }

  public static DatabaseHelper getDatabaseHelper(final Context context) throws SQLException
  {
    return ((PointageApplication) context.getApplicationContext()).getDatabaseHelper();
  }

  public Boolean getAffichageReserve() {
    return affichageReserve;
  }

  public void setAffichageReserve(Boolean affichageReserve) {
    this.affichageReserve = affichageReserve;
  }

  public Boolean getAffichageVariante() {
    return affichageVariante;
  }

  public void setAffichageVariante(Boolean affichageVariante) {
    this.affichageVariante = affichageVariante;
  }

  public Integer getNbJoursRetention() {
    return nbJoursRetentions;
  }

  public void setNbJoursRetention(Integer nbJoursRetentions) {
    this.nbJoursRetentions = nbJoursRetentions;
  }
}
