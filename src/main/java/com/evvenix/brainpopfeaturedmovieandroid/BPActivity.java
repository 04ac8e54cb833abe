/*
 * Base activity for screens that the purchase flow calls back into. It shows or hides a loading
 * overlay, closes the screen once either product is bought, and posts error dialogs to the UI
 * thread so callers on any thread can report failures.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * The screen type that PurchaseManager reports to.
 */
public class BPActivity extends Activity
{
	public boolean purchasesChecked = false;

	/**
	 * Must be assigned by a subclass before showLoadingScreen runs; otherwise that call throws a
	 * NullPointerException.
	 */
	protected View loadingScreen;

	/**
	 * Called when the store's prices are known; screens showing prices override it.
	 */
	public void updatedPrice()
	{
	}

	public void showLoadingScreen(boolean show)
	{
		loadingScreen.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void purchaseCancelled()
	{
		showLoadingScreen(false);
	}

	public void purchasedFull()
	{
		showLoadingScreen(false);
		finish();
	}

	public void purchasedExplorer()
	{
		// The flag is set before finish so the next screen can read it.
		UpgradeManager.getInstance().justPurchasedExplorer = true;
		showLoadingScreen(false);
		finish();
	}

	public void showErrorOnUi(final String title, final String message)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(BPActivity.this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
