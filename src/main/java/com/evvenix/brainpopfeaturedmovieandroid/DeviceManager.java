package com.evvenix.brainpopfeaturedmovieandroid;

public class DeviceManager
{
	/**
	 * The featured topic's data address.
	 */
	public static String getFeaturedPlist()
	{
		return EvveNixApp.getContext().getString(R.string.featured_plist);
	}
}
