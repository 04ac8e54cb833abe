/*
 * Robolectric tests of the screens: the main menu's upgrade button, the upgrade screen's offers
 * and prices, the purchase started by a select button, and the drawing of a numbered quiz circle.
 * setUp turns purchase approval off and clears ownership and the static prices, because singletons
 * and statics keep them across tests.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Before
	public void setUp()
	{
		IabHelper.approvePurchases(false);
		UpgradeManager.getInstance().hasFull = false;
		UpgradeManager.getInstance().hasExplorer = false;
		PurchaseManager.explorerPrice = null;
		PurchaseManager.fullPrice = null;
	}

	/**
	 * Returns the text of the child at that position; it throws ClassCastException if that child
	 * is not a TextView.
	 */
	private static String text(ViewGroup layout, int index)
	{
		return ((TextView) layout.getChildAt(index)).getText().toString();
	}

	@Test
	public void mainMenuOpensTheUpgradeScreenUntilFullAccessIsOwned()
	{
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Unlike create().start().resume() in the purchase tests, setup leaves purchasesChecked
		// already true here.
		assertTrue(menu.get().purchasesChecked);
		menu.get().upgradeButton.performClick();
		// Under Robolectric the tap only records the intent, so the next started activity is
		// checked by its class name.
		assertEquals(UpgradeActivity.class.getName(), shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());

		// The menu is paused while another screen buys full access. Resuming it reconnects,
		// because resumedOnce is already set, and the refreshed answer is expected to hide the
		// button.
		menu.pause();
		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		IabHelper.approvePurchases(true);
		upgrade.leftSelectButton.performClick();
		PurchaseTest.idle();
		menu.resume();
		PurchaseTest.idle();
		assertEquals(View.GONE, menu.get().upgradeButton.getVisibility());
	}

	@Test
	public void upgradeScreenShowsTwoOffersOrTheOneUpgrade()
	{
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		ViewGroup layout = activity.findViewById(R.id.subscription_layout);
		// Without explorer the layout has six children. Children 2 and 3 are the two descriptions,
		// shown without their price lines.
		assertEquals(6, layout.getChildCount());
		assertEquals("Full Access\nEvery movie and quiz in every subject.", text(layout, 2));
		assertEquals("Explorer\nToday's movie and its related movies.", text(layout, 3));
		assertEquals("$4.99 per month", activity.leftPrice.getText().toString());
		assertEquals("$1.99 per month", activity.rightPrice.getText().toString());

		UpgradeManager.getInstance().hasExplorer = true;
		// create alone is enough, because the layout is built in onCreate.
		activity = Robolectric.buildActivity(UpgradeActivity.class).create().get();
		layout = activity.findViewById(R.id.subscription_layout);
		// With explorer owned, only three children remain: the full-access text comes first and
		// there is no right select button.
		assertEquals(3, layout.getChildCount());
		assertEquals("Full Access\nEvery movie and quiz in every subject.", text(layout, 0));
		assertNull(activity.rightSelectButton);
	}

	@Test
	public void pricesHideWithAnErrorUntilTheStoreAnswers()
	{
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).create().start().resume().get();
		// Before the store answers, the select buttons and price labels are invisible and an error
		// dialog is shown.
		assertEquals(View.INVISIBLE, activity.leftSelectButton.getVisibility());
		assertEquals(View.INVISIBLE, activity.rightPrice.getVisibility());
		// The dialog message is the TEXT_ERROR_GOOGLE_PLAY string resource.
		assertEquals(Global.getStr("TEXT_ERROR_GOOGLE_PLAY"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		PurchaseTest.idle();
		// After the looper runs, the prices are filled in and the buttons are shown.
		assertEquals(View.VISIBLE, activity.rightSelectButton.getVisibility());
		assertEquals("$4.99 per month", activity.leftPrice.getText().toString());
		assertEquals("$1.99 per month", activity.rightPrice.getText().toString());
	}

	@Test
	public void selectTapStartsAnUnpaidPurchase()
	{
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		// The tap shows the overlay at once. With approval off, the purchase ends cancelled, and
		// the overlay hides without granting full access.
		activity.leftSelectButton.performClick();
		assertEquals(View.VISIBLE, activity.loadingScreen.getVisibility());
		PurchaseTest.idle();
		assertEquals(View.GONE, activity.loadingScreen.getVisibility());
		assertEquals(false, UpgradeManager.getInstance().hasFull);
	}

	/**
	 * Native graphics mode makes Canvas drawing produce real pixels, which the bitmap checks below
	 * depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void quizButtonIsANumberedCircle()
	{
		// The test relies on the circle's width field being the side of its square view.
		QuizButtonView circle = QuizButtonView.numberCircle(EvveNixApp.getContext(), "7", 300, 150, Color.BLUE, Color.WHITE);
		assertEquals(circle.width, circle.getLayoutParams().width);
		Bitmap picture = Bitmap.createBitmap(circle.width, circle.width, Bitmap.Config.ARGB_8888);
		circle.draw(new Canvas(picture));
		// The corner pixel stays transparent, so the circle does not fill its square.
		assertEquals(Color.TRANSPARENT, picture.getPixel(0, 0));
		// A pixel two rows below the top centre lies inside the circle, so it has the fill colour.
		assertEquals(Color.BLUE, picture.getPixel(circle.width / 2, 2));
		// Scans every pixel for white, keeps the bounding box of the digit, and stores the last
		// white pixel found as y*width+x.
		int left = circle.width, right = 0, top = circle.width, bottom = 0, white = 0;
		for (int x = 0; x < circle.width; x++)
			for (int y = 0; y < circle.width; y++)
				if (picture.getPixel(x, y) == Color.WHITE)
				{
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
					white = y * circle.width + x;
				}
		// The digit's box must be non-empty and centred within 3 pixels, using integer halves,
		// both across and down.
		assertTrue(right > left && Math.abs((left + right) / 2 - circle.width / 2) <= 3);
		assertTrue(bottom > top && Math.abs((top + bottom) / 2 - circle.width / 2) <= 3);

		// After both colours change and the circle is redrawn, the fill and the stored text pixel
		// must show the new colours.
		circle.setCircleColor(Color.RED);
		circle.setTextColor(Color.GREEN);
		circle.draw(new Canvas(picture));
		assertEquals(Color.RED, picture.getPixel(circle.width / 2, 2));
		// white % width gives back the stored pixel's x, and white / width gives back its y.
		assertEquals(Color.GREEN, picture.getPixel(white % circle.width, white / circle.width));
	}
}
