/*
 * Sends every app message to the Android log at debug level under the given tag.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.util.Log;

public class Logger
{
	public static void write(String tag, String message)
	{
		Log.d(tag, message);
	}
}
