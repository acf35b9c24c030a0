/*
 * Builds cursor loaders over the Device table through ORMLite. findBySerial obtains a DAO from the
 * application's connection source and prepares a query matching the serial column. The loader runs
 * that prepared query and yields a cursor of the matching rows.
 */
package com.valvavia.pointage.loader;

import android.content.Context;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.valvavia.pointage.PointageApplication;
import com.valvavia.pointage.model.Device;

import java.sql.SQLException;

public class DeviceLoader extends OrmLiteCursorLoader<Device> {

	/**
	 * Identifier passed to a LoaderManager; it differs from the ids of the other loaders in this
	 * package, so they can run side by side.
	 */
	public static final int LOADER_ID = 1344;
			
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @param context
	 * @param daoQuery
	 * @param query
	 */
	public DeviceLoader(Context context, Dao<Device, ?> daoQuery,
			PreparedQuery<Device> query) {
		super(context, daoQuery, query);
	}
	
	/**
	 * 
	 * @param context
	 * @param serial
	 * @return
	 * @throws SQLException
	 */
	public static DeviceLoader findBySerial(Context context, String serial)
			throws SQLException {
		// If the DAO or the query cannot be built, SQLException reaches the caller before any
		// loader is created.
		Dao<Device, ?> dao = DaoManager.createDao(
				PointageApplication.getConnectionSource(context),
				Device.class);
		return new DeviceLoader(context,
				dao,
				dao.queryBuilder().where().eq("serial", serial)
						.prepare());
	}

}
