/*
 * Static helpers shared by the screens. They look up resources by name, convert a 600-pixel-wide
 * design to screen pixels, place views absolutely inside a RelativeLayout, and hold the app font
 * and the system click sound. Every helper reads the context that EvveNixApp stores, so none of
 * them works before the application's onCreate has run.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Arrays;

/**
 * Shared helpers: resources looked up by name, the 600-pixel-wide design's placements, the app's
 * font and the click sound.
 */
public class Global
{
	private static Global _instance = null;

	// A trial check: it stays false in the app.
	public static boolean hasFreeTrial = false;

	/**
	 * Loaded when Global is first touched, so touching the class before the application context
	 * exists fails its class initialisation.
	 */
	public static Typeface interstate_black = Typeface.createFromAsset(EvveNixApp.getContext().getAssets(), "interstate_black.ttf");

	public static Global getInstance()
	{
		if (_instance == null)
			_instance = new Global();

		return _instance;
	}

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static String getSubjectName(int index)
	{
		// An index outside the subject_names array throws.
		return EvveNixApp.getContext().getResources().getStringArray(R.array.subject_names)[index];
	}

	public static int getSubjectIndexForName(String name)
	{
		// Returns -1 for a name that is not in the list; the match is exact and case-sensitive.
		return Arrays.asList(EvveNixApp.getContext().getResources().getStringArray(R.array.subject_names)).indexOf(name);
	}

	public static String getStr(String key)
	{
		Context context = EvveNixApp.getContext();
		// An unknown key gives identifier 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
	}

	public static int getLanguageDrawable(String name)
	{
		Context context = EvveNixApp.getContext();
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Design pixels to screen pixels: the design is 600 pixels wide.
	 */
	public static int getPx(int designPx)
	{
		// The int product is divided by the float 600 and then rounded. On a screen 1080 pixels
		// wide, 100 design pixels become 100*1080/600 = 180.
		return Math.round(designPx * EvveNixApp.getContext().getResources().getDisplayMetrics().widthPixels / 600f);
	}

	public static void setPosition(View view, int x, int y, int width, int height)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPx(width), getPx(height));
		// The margins place the view from the parent's top-left corner, which takes effect only
		// inside a RelativeLayout.
		params.leftMargin = getPx(x);
		params.topMargin = getPx(y);
		view.setLayoutParams(params);
	}

	public void playClick()
	{
		((AudioManager) EvveNixApp.getContext().getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}
