package com.evvenix.brainpopfeaturedmovieandroid;

public class UISpecs
{
	/**
	 * The text without its price lines (lines holding an amount such as 4.99), since the store's
	 * price is shown in a label of its own.
	 */
	public static String removePriceFromText(String text)
	{
		String kept = "";
		for (String line : text.split("\n"))
		{
			if (!line.matches(".*\\d[.,]\\d\\d.*"))
			{
				kept += (kept.length() > 0 ? "\n" : "") + line;
			}
		}
		return kept;
	}
}
