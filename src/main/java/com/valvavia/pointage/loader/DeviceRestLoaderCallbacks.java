/*
 * Connects the device REST loader to a LoginActivity that is held only through a weak reference.
 * onCreateLoader builds a DeviceRestLoader. onLoadFinished turns its exception-or-null result into
 * a call to onSucess with the fetched device, or to onFailure with the exception. Subclasses
 * supply those two reactions.
 */
package com.valvavia.pointage.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.valvavia.pointage.LoginActivity;
import com.valvavia.pointage.model.Device;

import java.lang.ref.WeakReference;

public abstract class DeviceRestLoaderCallbacks implements LoaderManager.LoaderCallbacks<Exception> {

	private WeakReference<LoginActivity> loginActivityWeakReference;


	/**
	 * Constructor
	 *
	 * @param activity
	 */
	public DeviceRestLoaderCallbacks(LoginActivity activity) {
		loginActivityWeakReference = new WeakReference<LoginActivity>(activity);
	}


	@Override
	public Loader<Exception> onCreateLoader(int id, Bundle args) {
		Loader<Exception> result = null;
		LoginActivity activity = loginActivityWeakReference.get();
		// If the activity has already been collected, null is returned and no loader is created.
		if ( activity != null ) {
			result = new DeviceRestLoader(activity);
		}
		return result;
	}

	@Override
	public void onLoadFinished(Loader<Exception> loader, Exception exception) {
		LoginActivity activity = loginActivityWeakReference.get();
		// Results that arrive after the activity is gone are dropped, so neither callback runs.
		if ( activity != null ) {
			if ( exception == null ) {
				DeviceRestLoader deviceRestLoader = (DeviceRestLoader) loader;
				Device device = deviceRestLoader.getDevice();
				onSucess(device);
			} else {
				onFailure(exception);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Exception> loader) {
	}

	/**
	 * Called when the device was loaded from the server
	 *
	 * @param device
	 */
	public abstract void onSucess(Device device);

	/**
	 * called when it's failed
	 *
	 * @param e
	 */
	public abstract void onFailure(Exception e);
}
