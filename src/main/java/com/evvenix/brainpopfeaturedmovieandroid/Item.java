package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * A named entry of a list: a unit, a topic, a related movie or a search result.
 */
public class Item
{
	public String name;
	public String iconUrl;
	public String dataUrl;

	public Item(String name, String iconUrl, String dataUrl)
	{
		this.name = name;
		this.iconUrl = iconUrl;
		this.dataUrl = dataUrl;
	}

	public Item(Item item)
	{
		this(item.name, item.iconUrl, item.dataUrl);
	}
}
