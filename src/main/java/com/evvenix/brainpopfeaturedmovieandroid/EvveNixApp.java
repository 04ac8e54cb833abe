/*
 * Stores the application context in a static field at startup, so helpers without an activity can
 * reach resources and services.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Application;
import android.content.Context;

public class EvveNixApp extends Application
{
	private static Context context;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext()
	{
		return context;
	}
}
