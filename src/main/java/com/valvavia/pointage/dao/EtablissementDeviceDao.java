/*
 * Loads every row of the etablissement_device table into EtablissementDevice objects through a raw
 * SQL query. The table has no id column: each row pairs an etablissement_id with a device_id and
 * carries the usual creation, modification and deleted columns. Column names and types run in
 * parallel, five each.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.EtablissementDevice;

import java.sql.SQLException;
import java.util.ArrayList;

public class EtablissementDeviceDao extends BaseDaoImpl<EtablissementDevice, String> {

    private static final String COL = "etablissement_id,device_id,creation_date,last_modification_date,deleted";
    /**
     * Both keys and both dates are read as Long; deleted is read as Boolean.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public EtablissementDeviceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, EtablissementDevice.class);
    }

    public ArrayList<EtablissementDevice> getAll() throws SQLException {
        ArrayList<EtablissementDevice> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM etablissement_device", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new EtablissementDevice(obj));
        }
        return list;
    }

}
