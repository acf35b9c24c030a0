/*
 * Opens the presence.sqlite database through ORMLite and manages its schema. Android calls
 * onCreate to build one table per model class when the file does not exist yet. It calls onUpgrade
 * when the stored version is below DATABASE_VERSION. reinitApp wipes the data on demand, dropping
 * and recreating tables through the ConnectionSource passed in.
 */
package com.valvavia.pointage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvavia.pointage.model.Contact;
import com.valvavia.pointage.model.Contrat;
import com.valvavia.pointage.model.Convive;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.model.Etablissement;
import com.valvavia.pointage.model.EtablissementDevice;
import com.valvavia.pointage.model.EtablissementHasPrestation;
import com.valvavia.pointage.model.Liste;
import com.valvavia.pointage.model.PointageEleve;
import com.valvavia.pointage.model.PointageJournee;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "presence.sqlite";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 3;

    /**
     * Passing null as the cursor factory makes SQLite use its default; the version given here is
     * what triggers onUpgrade on a device holding an older file.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connection) {
        // Runs once per new database file; a failure is logged and rethrown as a RuntimeException,
        // so opening the database fails instead of going on with tables missing.
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connection, Contact.class);
            TableUtils.createTable(connection, Contrat.class);
            TableUtils.createTable(connection, Convive.class);
            TableUtils.createTable(connection, Device.class);
            TableUtils.createTable(connection, Etablissement.class);
            TableUtils.createTable(connection, EtablissementDevice.class);
            TableUtils.createTable(connection, EtablissementHasPrestation.class);
            TableUtils.createTable(connection, Liste.class);
            TableUtils.createTable(connection, PointageEleve.class);
            TableUtils.createTable(connection, PointageJournee.class);
            TableUtils.createTable(connection, Prestation.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    public boolean reinitApp( SQLiteDatabase sqLiteDatabase, ConnectionSource connection ) {
        boolean res = true;
        try {
            // The true flag makes dropTable ignore errors such as a missing table, so the drops go
            // through even on a partly created schema.
            TableUtils.dropTable(connection, Contact.class, true);
            TableUtils.dropTable(connection, Contrat.class, true);
            TableUtils.dropTable(connection, Convive.class, true);
            TableUtils.dropTable(connection, Etablissement.class, true);
            TableUtils.dropTable(connection, EtablissementDevice.class, true);
            TableUtils.dropTable(connection, EtablissementHasPrestation.class, true);
            TableUtils.dropTable(connection, Liste.class, true);
            TableUtils.dropTable(connection, PointageEleve.class, true);
            TableUtils.dropTable(connection, PointageJournee.class, true);
            TableUtils.dropTable(connection, Prestation.class, true);

            // Tables are rebuilt from the model classes as they stand now; if any call throws, the
            // method returns false and the tables already dropped or recreated stay that way, with
            // no rollback.
            TableUtils.createTable(connection, Contact.class);
            TableUtils.createTable(connection, Contrat.class);
            TableUtils.createTable(connection, Convive.class);
            TableUtils.createTable(connection, Etablissement.class);
            TableUtils.createTable(connection, EtablissementDevice.class);
            TableUtils.createTable(connection, EtablissementHasPrestation.class);
            TableUtils.createTable(connection, Liste.class);
            TableUtils.createTable(connection, PointageEleve.class);
            TableUtils.createTable(connection, PointageJournee.class);
            TableUtils.createTable(connection, Prestation.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop database", e);
            res = false;
        }
        return res;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connection, int oldVersion, int newVersion) {
        // Runs whenever the target version is 3 or higher, whatever oldVersion is. Each ALTER adds
        // prepointage with DEFAULT 0, so rows already present read 0 and the synchro queries in
        // PointageEleveDao can select the column.
        if (newVersion >= 3) {
            sqLiteDatabase.execSQL("ALTER TABLE pointage_eleve ADD COLUMN prepointage INTEGER DEFAULT 0;");
            sqLiteDatabase.execSQL("ALTER TABLE contrat ADD COLUMN prepointage INTEGER DEFAULT 0;");
            Log.d(DatabaseHelper.class.getName(), "Upgrade de la database");
        }
    }
}
