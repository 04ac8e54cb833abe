/*
 * Stand-in for the user's profile: sign-in is a service that is not rebuilt in this project, and
 * nothing here logs in, so loggedIn stays false unless a test sets it.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ProfileManager
{
	private static ProfileManager _instance = null;

	public boolean loggedIn = false;

	public static ProfileManager getInstance()
	{
		if (_instance == null)
			_instance = new ProfileManager();

		return _instance;
	}
}
