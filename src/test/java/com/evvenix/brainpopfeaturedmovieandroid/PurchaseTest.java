/*
 * Robolectric tests of the purchase flow against IabHelper, whose approvePurchases switch decides
 * whether a purchase succeeds. Store answers arrive through the main looper, so idle() drains it
 * before any result is checked. setUp resets the ownership and login flags, because
 * PurchaseManager and UpgradeManager are singletons that outlive each test.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private final PurchaseManager purchaseManager = PurchaseManager.getInstance();
	private final UpgradeManager upgradeManager = UpgradeManager.getInstance();

	@Before
	public void setUp()
	{
		IabHelper.approvePurchases(false);
		upgradeManager.hasFull = false;
		upgradeManager.hasExplorer = false;
		upgradeManager.justPurchasedExplorer = false;
		ProfileManager.getInstance().loggedIn = false;
	}

	/**
	 * Runs every task posted to the main looper, which is where the store callbacks arrive in
	 * these tests.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkingTheSubscriptionsReadsTheInventory()
	{
		// Clearing the static price shows that the values checked below come from this inventory
		// query.
		PurchaseManager.explorerPrice = null;
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).create().start().resume().get();
		// Before the looper runs, the inventory answer has not been delivered yet.
		assertFalse(activity.purchasesChecked);
		idle();
		assertTrue(activity.purchasesChecked);
		assertEquals("$1.99 per month", PurchaseManager.explorerPrice);
		assertEquals("$4.99 per month", PurchaseManager.fullPrice);
		assertFalse(upgradeManager.hasExplorer);

		IabHelper.approvePurchases(true);
		activity.purchaseExplorer();
		idle();
		// Clearing the flag and reconnecting shows that a fresh inventory query restores explorer
		// from the owned purchase.
		upgradeManager.hasExplorer = false;
		purchaseManager.startConnection(activity);
		idle();
		assertTrue(upgradeManager.hasExplorer);
		assertFalse(upgradeManager.hasFull);

		activity.purchasesChecked = false;
		// A failed inventory query, with code 6 here, still marks purchases as checked but leaves
		// the ownership flags as they were.
		purchaseManager.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "Error refreshing inventory."), null);
		assertTrue(activity.purchasesChecked);
		assertTrue(upgradeManager.hasExplorer);
	}

	@Test
	public void buyingFullAccessWithExplorer()
	{
		upgradeManager.hasExplorer = true;
		// With explorer owned, the left select button offers full access.
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		IabHelper.approvePurchases(true);
		activity.leftSelectButton.performClick();
		idle();
		assertTrue(upgradeManager.hasFull);
		// A successful full-access purchase finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buyingExplorerSetsTheOneShotFlag()
	{
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		IabHelper.approvePurchases(true);
		// The right button buys explorer, which sets the one-shot justPurchasedExplorer flag and
		// finishes the screen.
		activity.rightSelectButton.performClick();
		idle();
		assertTrue(upgradeManager.hasExplorer);
		assertTrue(upgradeManager.justPurchasedExplorer);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buyingWithoutAReadyStoreShowsAnErrorAndCancels()
	{
		// The activity is only created, so the connection has started but its setup answer is
		// still waiting on the looper.
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).create().get();
		activity.showLoadingScreen(true);
		activity.purchaseFull();
		assertEquals("No connection with Google Play yet. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, activity.loadingScreen.getVisibility());

		// After stopConnection the request fails with a different message. In both cases the
		// overlay is hidden and nothing is owned.
		purchaseManager.stopConnection();
		activity.showLoadingScreen(true);
		purchaseManager.purchaseProduct("evvenix_es_full_access", activity);
		assertEquals("Make sure you have a connection and that the latest Google Play is installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, activity.loadingScreen.getVisibility());
		assertFalse(upgradeManager.hasFull);
	}

	@Test
	public void activityResultsGoToBillingOnlyForItsPurchase()
	{
		purchaseManager.stopConnection();
		// With no connection, billing claims no request code.
		assertFalse(purchaseManager.onActivityResult(1234, 0, null));
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		activity.purchaseFull();
		// Once a purchase has started, billing claims its request code 1234, and other codes such
		// as 77 fall through to the activity.
		assertTrue(purchaseManager.onActivityResult(1234, 0, null));
		assertFalse(purchaseManager.onActivityResult(77, 0, null));
	}

	@Test
	public void todaysMoviesShowForExplorerOnTheFeaturedTopicOrOnceAfterBuyingIt()
	{
		Content content = ContentManager.getInstance().content;
		content.featuredTopic.title = "Mitosis";
		content.currentTopic = content.new Topic();
		// The current topic's title differs from the featured title only in case.
		content.currentTopic.title = "MITOSIS";
		upgradeManager.hasExplorer = true;
		// An explorer owner on the featured topic gets true from both managers.
		assertTrue(upgradeManager.shouldShowTodaysMovies());
		assertTrue(purchaseManager.shouldShowTodaysMovies());

		upgradeManager.hasFull = true;
		upgradeManager.justPurchasedExplorer = true;
		purchaseManager.justPurchasedExplorer = true;
		// With full access owned, only the one-shot flag makes the answer true, and the first call
		// clears it. Each manager keeps its own flag.
		assertTrue(upgradeManager.shouldShowTodaysMovies());
		assertFalse(upgradeManager.shouldShowTodaysMovies());
		assertTrue(purchaseManager.shouldShowTodaysMovies());
		assertFalse(purchaseManager.shouldShowTodaysMovies());

		upgradeManager.hasFull = false;
		content.currentTopic = null;
		// With no current topic, an explorer owner still gets true.
		assertTrue(upgradeManager.shouldShowTodaysMovies());
	}
}
