/*
 * Stand-in for the analytics logger: analytics is a service that is not rebuilt in this project,
 * so each tap is written to the log through Logger.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;

public class FirebaseLogger
{
	private static FirebaseLogger _instance = null;

	public static FirebaseLogger getInstance()
	{
		if (_instance == null)
			_instance = new FirebaseLogger();

		return _instance;
	}

	public void logButtonTap(String screenName, String buttonName, Activity activity)
	{
		Logger.write("FirebaseLogger", "button tap: " + screenName + " / " + buttonName);
	}
}
