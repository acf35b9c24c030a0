/*
 * Loads every row of the prestation table as Prestation objects, running a raw SELECT over COL and
 * converting each column with the matching DATATYPES entry.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Prestation;

import java.sql.SQLException;
import java.util.ArrayList;

public class PrestationDao extends BaseDaoImpl<Prestation, String> {
    /**
     * Eight columns, read by position with the eight DATATYPES entries, so the two lists must keep
     * the same order and length.
     */
    private static final String COL = "id,id_cc,libelle,abrege,contrat_id,creation_date,last_modification_date,deleted";
    private static final DataType[] DATATYPES = {
            DataType.LONG_OBJ, //    id
            DataType.LONG_OBJ, //    id_cc
            DataType.STRING, //    libelle
            DataType.STRING, //    abrege
            DataType.LONG_OBJ, //    contrat_id
            DataType.LONG_OBJ, //    creation_date
            DataType.LONG_OBJ, //    last_modification_date
            DataType.BOOLEAN_OBJ //    deleted
    };


    public PrestationDao(ConnectionSource connection) throws SQLException {
        super(connection, Prestation.class);
    }

    /**
     * No WHERE clause, so rows flagged deleted are returned as well.
     */
    public ArrayList<Prestation> getAll() throws SQLException {
        ArrayList<Prestation> liste = new ArrayList<>();
        GenericRawResults<Object[]> results = queryRaw("SELECT " + COL + " FROM prestation", DATATYPES);
        for (Object[] row : results) {
            liste.add(new Prestation(row));
        }
        return liste;
    }
}
