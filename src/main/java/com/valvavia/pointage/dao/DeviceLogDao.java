/*
 * Loads every row of the device_log table into DeviceLog objects through a raw SQL query. The ten
 * column names and ten DataTypes run in parallel. Each row's values reach the DeviceLog
 * constructor in that order, so both constants must be edited together.
 */
package com.valvavia.pointage.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.valvavia.pointage.model.DeviceLog;

import java.sql.SQLException;
import java.util.ArrayList;

public class DeviceLogDao extends BaseDaoImpl<DeviceLog, String> {

    private static final String COL = "id,device_id,contrat_id,etablissement_id,level,code,message,creation_date,last_modification_date,deleted";
    /**
     * Four leading id columns are read as Long; level, code and message are read as String; the
     * two dates are read as Long and deleted as Boolean.
     */
    private static final DataType[] DATATYPES = { DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.STRING, DataType.STRING, DataType.STRING, DataType.LONG_OBJ, DataType.LONG_OBJ, DataType.BOOLEAN_OBJ };

    public DeviceLogDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DeviceLog.class);
    }

    public ArrayList<DeviceLog> getAll() throws SQLException {
        ArrayList<DeviceLog> list = new ArrayList<>();
        GenericRawResults<Object[]> result = queryRaw("SELECT " + COL + " FROM device_log", DATATYPES);
        // An empty table gives an empty list, never null.
        for(Object[] obj : result){
            list.add(new DeviceLog(obj));
        }
        return list;
    }

}
