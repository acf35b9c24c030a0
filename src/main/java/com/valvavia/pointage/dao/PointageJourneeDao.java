/*
 * Reads and deletes rows of the pointage_journee table through ORMLite. Both read methods run a
 * raw SELECT over COL and turn each Object[] row, typed by DATATYPES in the same order, into a
 * PointageJournee. removeAllJourneeConsommation deletes the rows whose day is in a given list.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.PointageJournee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointageJourneeDao extends BaseDaoImpl<PointageJournee, String> {
    /**
     * Six columns, read by position with the six DATATYPES entries, so both lists must change
     * together.
     */
    private static final String COL = "journee_consommation,creation_date,last_modification_date,deleted,syncUpdate,syncCreate";
    private static final DataType[] DATATYPES = {
            DataType.LONG_OBJ, //    journee_consommation,
            DataType.LONG_OBJ, //    creation_date,
            DataType.LONG_OBJ, //    last_modification_date,
            DataType.BOOLEAN_OBJ, //    deleted
            DataType.BOOLEAN_OBJ, //  syncUpdate,
            DataType.BOOLEAN_OBJ //    syncCreate
    };

    public PointageJourneeDao(ConnectionSource connection) throws SQLException {
        super(connection, PointageJournee.class);
    }

    public ArrayList<PointageJournee> getAll() throws SQLException {
        ArrayList<PointageJournee> liste = new ArrayList<>();
        GenericRawResults<Object[]> results = queryRaw("SELECT " + COL + " FROM pointage_journee", DATATYPES);
        for (Object[] row : results) {
            liste.add(new PointageJournee(row));
        }
        return liste;
    }

    /**
     * Returns only days strictly before the given date, with date.getTime() passed as a bound
     * string argument: for getTime() = 1000, a row at 999 is included and a row at 1000 is not.
     */
    public ArrayList<PointageJournee> getAllLessDate(Date date) throws SQLException {
        ArrayList<PointageJournee> liste = new ArrayList<>();
        GenericRawResults<Object[]> results = queryRaw("SELECT " + COL + " FROM pointage_journee where journee_consommation < ? ", DATATYPES, Long.toString(date.getTime()));
        for (Object[] row : results) {
            liste.add(new PointageJournee(row));
        }
        return liste;
    }

    /**
     * Supprime tous les enregistrements contenant des journees_consommation parmi la liste
     *
     * @param datas une liste de journees_consommation
     * @return le nombre d'enregistrements supprimes
     */
    public int removeAllJourneeConsommation(List<Long> datas) {
        // 0 is returned both when nothing matches and when delete throws, since the SQLException
        // is only printed.
        int res = 0;
        try {
            DeleteBuilder<PointageJournee, String> deleteBuilder = this.deleteBuilder();
            deleteBuilder.where().in("journee_consommation", datas);
            res = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }


}
