/*
 * Resolves the manifest's launcher activity through the package manager and takes it through
 * Robolectric's lifecycle setup. It drains the main looper, then walks the decor view tree
 * depth-first to print its texts, and draws the same tree into a bitmap.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: builds the launcher activity the manifest names, lets the main
 * looper run, prints the texts the screen shows and saves its picture to target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity, and the next line would
		// then throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work posted to the main looper, such as handler callbacks, so the screen reflects
		// it before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		print(screen);
		// The size comes from the laid-out decor view; a zero width or height makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, which is the project root under Maven.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view)
	{
		// Returning before the recursion skips the whole subtree of a hidden or gone view.
		if (view.getVisibility() != View.VISIBLE)
			return;

		// Each view prints at most one line, and its text takes precedence over its content
		// description.
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		else if (view.getContentDescription() != null)
			System.out.println("[" + view.getContentDescription() + "]");

		// Children are visited in index order after their parent, giving a pre-order listing.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
