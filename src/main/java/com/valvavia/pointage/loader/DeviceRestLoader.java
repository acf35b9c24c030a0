/*
 * Fetches this device's record from a REST server in the background. Each start forces a load that
 * builds a Retrofit adapter on the endpoint held in string resources and asks the service for the
 * device keyed by the Android ID. The loader's result is only the exception raised, or null on
 * success, so callers read getDevice afterwards.
 */
package com.valvavia.pointage.loader;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.content.AsyncTaskLoader;

import com.valvavia.pointage.R;
import com.valvavia.pointage.model.Device;
import com.valvavia.pointage.rest.DeviceRestService;

import retrofit.RestAdapter;

public class DeviceRestLoader extends AsyncTaskLoader<Exception> {

	public static final int LOADER_ID = 1345;

	private Device device;

	/**
	 * Custom constructor.
	 *
	 */
	public DeviceRestLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// No result is cached, so every start sends a new network request.
		forceLoad();
	}

	@Override
	public Exception loadInBackground() {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(getContext().getString(R.string.pointage));
		RestAdapter restAdapter = builder.build();
		DeviceRestService deviceService = restAdapter.create(DeviceRestService.class);

		final String android_id = Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Null signals success; an exception from the call is returned rather than thrown, and
		// device keeps its previous value.
		Exception result = null;
		try {
			device = deviceService.getDeviceBySerial(android_id);
		} catch (Exception e) {
			result = e;
		}
		return result;
	}

	public Device getDevice(){
		return this.device;
	}
}
