/*
 * Loads every row of the liste table into Liste objects through a raw SQL query. COL and DATATYPES
 * hold eight entries each, and the nth column is read with the nth type. Each row's Object[]
 * reaches the Liste constructor in that order.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Liste;

import java.sql.SQLException;
import java.util.ArrayList;

public class ListeDao extends BaseDaoImpl<Liste, String> {

    private static final String COL = "id,id_cc,libelle,abrege,etablissement_id,creation_date,last_modification_date,deleted";
    /**
     * libelle and abrege are read as String; the ids and dates are read as Long and deleted as
     * Boolean.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public ListeDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Liste.class);
    }

    public ArrayList<Liste> getAll() throws SQLException {
        ArrayList<Liste> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM liste", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Liste(obj));
        }
        return list;
    }

}
