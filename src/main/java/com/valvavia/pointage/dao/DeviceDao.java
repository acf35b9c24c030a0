/*
 * Loads every row of the device table into Device objects through a raw SQL query. COL and
 * DATATYPES hold 13 entries each and must stay aligned. Each row's Object[] reaches the Device
 * constructor in column order, so reordering either constant changes which value lands in which
 * field.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.Device;

import java.sql.SQLException;
import java.util.ArrayList;

public class DeviceDao extends BaseDaoImpl<Device, String> {

    private static final String COL = "id,serial,libelle,commentaire,password,enabled,last_sync_date,contrat_id,creation_date,last_modification_date,deleted,syncUpdate,syncCreate";
    /**
     * Positions 5, 10, 11 and 12 (enabled, deleted, syncUpdate, syncCreate) are read as nullable
     * Boolean. The date columns are read as Long.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.STRING, DataType.STRING, DataType.BOOLEAN_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ, DataType.BOOLEAN_OBJ };

    public DeviceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Device.class);
    }

    public ArrayList<Device> getAll() throws SQLException {
        ArrayList<Device> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM device", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new Device(obj));
        }
        return list;
    }

}
