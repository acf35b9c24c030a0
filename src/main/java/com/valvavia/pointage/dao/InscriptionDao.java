/*
 * Loads every row of the inscription table into Inscription objects through a raw SQL query. The
 * table has no single id column: each row links a convive, a prestation, a liste and an
 * originator. The ten column names and ten DataTypes must stay aligned, because each row's values
 * reach the Inscription constructor in that order.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Inscription;

import java.sql.SQLException;
import java.util.ArrayList;

public class InscriptionDao extends BaseDaoImpl<Inscription, String> {

    /**
     * date_fin_inscription comes before date_debut_inscription, and the constructor receives them
     * at those positions.
     */
    private static final String COL = "convive_id,prestation_id,liste_id,originator_id,date_fin_inscription,date_debut_inscription,enabled,creation_date,last_modification_date,deleted";
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public InscriptionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Inscription.class);
    }

    public ArrayList<Inscription> getAll() throws SQLException {
        ArrayList<Inscription> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM inscription", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Inscription(obj));
        }
        return list;
    }

}
