package com.valvavia.pointage.util;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

public final class LoaderUtils
{

	private LoaderUtils()
	{
		// Disabled
	}

	/**
	 * @param loaderManager LoaderManager
	 * @param id Integer
	 * @param args Bundle
	 * @param callbacks LoaderManager.LoaderCallbacks<?>
	 */
	public static void restartLoader(final LoaderManager loaderManager, final int id, final Bundle args, final LoaderManager.LoaderCallbacks<?> callbacks)
	{
		// Uses initLoader when no loader has this id, and restartLoader otherwise. This way an
		// existing loader drops its data and reloads with the new args.
		if (loaderManager.getLoader(id) == null)
		{
			loaderManager.initLoader(id, args, callbacks);
		}
		else
		{
			loaderManager.restartLoader(id, args, callbacks);
		}
	}

}
