/*
 * Loads every row of the etablissement_has_prestation table into EtablissementHasPrestation
 * objects through a raw SQL query. Each row pairs an etablissement_id with a prestation_id and
 * carries creation, modification and deleted columns. COL and DATATYPES hold five entries each,
 * and each row's values reach the constructor in that order.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.EtablissementHasPrestation;

import java.sql.SQLException;
import java.util.ArrayList;

public class EtablissementHasPrestationDao extends BaseDaoImpl<EtablissementHasPrestation, String> {

    private static final String COL = "etablissement_id,prestation_id,creation_date,last_modification_date,deleted";
    /**
     * Both keys and both dates are read as Long; deleted is read as Boolean.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public EtablissementHasPrestationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, EtablissementHasPrestation.class);
    }

    public ArrayList<EtablissementHasPrestation> getAll() throws SQLException {
        ArrayList<EtablissementHasPrestation> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM etablissement_has_prestation", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new EtablissementHasPrestation(obj));
        }
        return list;
    }

}
