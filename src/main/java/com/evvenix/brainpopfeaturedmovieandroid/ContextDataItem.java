package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * A topic together with the unit and subject it was chosen from.
 */
public class ContextDataItem
{
	public Item item;
	public Item unit;
	public int subject = -1;
	public boolean isFeatured;
}
