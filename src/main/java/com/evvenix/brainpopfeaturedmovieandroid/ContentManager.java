package com.evvenix.brainpopfeaturedmovieandroid;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's one Content, filled from the index data that ships as the asset index.plist,
 * and the queue of image URLs to preload.
 */
public class ContentManager
{
	private static ContentManager _instance = null;

	public Content content = new Content();
	public List<String> preloadQueue = new ArrayList<String>();

	private ContentManager()
	{
		try
		{
			content.setIndexData((NSDictionary) PropertyListParser.parse(EvveNixApp.getContext().getAssets().open("index.plist")));
		}
		catch (Exception e)
		{
			Logger.write("ContentManager", "index data not read: " + e);
		}
	}

	public static ContentManager getInstance()
	{
		if (_instance == null)
			_instance = new ContentManager();

		return _instance;
	}

	public void addToPreloading(String url)
	{
		preloadQueue.add(url);
	}
}
