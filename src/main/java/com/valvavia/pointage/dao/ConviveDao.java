/*
 * Loads every row of the convive table into Convive objects through a raw SQL query. The column
 * list and the type array run in parallel, nine entries each. The nth value of each row is read
 * with the nth DataType and reaches the Convive constructor at that position.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Convive;

import java.sql.SQLException;
import java.util.ArrayList;

public class ConviveDao extends BaseDaoImpl<Convive, String> {

    private static final String COL = "id,originator_id,contrat_id,id_cc,nom,prenom,creation_date,last_modification_date,deleted";
    /**
     * The first four entries are the four id columns, all read as nullable Long.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ,  DataType.LONG_OBJ,  DataType.LONG_OBJ,  DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public ConviveDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Convive.class);
    }

    public ArrayList<Convive> getAll() throws SQLException {
        ArrayList<Convive> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM convive", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Convive(obj));
        }
        return list;
    }

}
