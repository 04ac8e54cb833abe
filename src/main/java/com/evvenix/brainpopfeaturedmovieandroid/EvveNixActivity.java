/*
 * Builds every screen's views in code. A vertical frame holds a header 100 design pixels tall, a
 * content area that fills the remaining height and a row of four equal-width buttons. A dimming
 * overlay is stacked on top and becomes the inherited loading screen. Screens then fill the frame
 * through setHeader, setButton and loadContent. Creating any screen opens the shared purchase
 * connection, and purchase requests and activity results go through that same manager.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The frame of every screen: a header, the content area, a bar of four buttons and a loading
 * overlay above them. Each screen starts the purchase connection when it is created.
 */
public class EvveNixActivity extends BPActivity
{
	public PurchaseManager purchaseManager;

	private ImageView header;
	protected RelativeLayout contentArea;
	/**
	 * Slots start invisible, so a slot that no screen passes to setButton leaves an empty gap of
	 * equal width in the bar.
	 */
	private ImageButton[] buttons = new ImageButton[4];
	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		header = new ImageView(this);
		header.setScaleType(ImageView.ScaleType.FIT_XY);
		frame.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.getPx(100)));
		contentArea = new RelativeLayout(this);
		// A height of 0 with weight 1 lets the content area take whatever height the header and
		// the bar leave.
		frame.addView(contentArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i] = new ImageButton(this);
			buttons[i].setVisibility(View.INVISIBLE);
			bar.addView(buttons[i], new LinearLayout.LayoutParams(0, Global.getPx(80), 1));
		}
		frame.addView(bar);

		FrameLayout overlay = new FrameLayout(this);
		// Black at alpha 0x80, which is about half transparent, so the screen dims but stays
		// visible.
		overlay.setBackgroundColor(0x80000000);
		// Being clickable lets the overlay absorb taps while loading, so they never reach the
		// buttons beneath it.
		overlay.setClickable(true);
		overlay.setVisibility(View.GONE);
		overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Assigning the inherited field here is what lets showLoadingScreen work in every
		// subclass.
		loadingScreen = overlay;

		FrameLayout root = new FrameLayout(this);
		root.addView(frame);
		// Added after the frame so it draws above it.
		root.addView(overlay);
		setContentView(root);

		purchaseManager = PurchaseManager.getInstance();
		// Runs on every onCreate and passes this screen as the one that receives purchase results.
		purchaseManager.startConnection(this);
	}

	public void setHeader(String name)
	{
		screenName = name;
		// Looks up the drawable named "header_" plus the screen name; getIdentifier yields 0 when
		// no drawable has that name.
		header.setImageResource(Global.getLanguageDrawable("header_" + name));
		header.setContentDescription(name);
	}

	public String getScreenName()
	{
		return screenName;
	}

	/**
	 * Shows the button art of that name in the slot. Only the main menu's screen is in this
	 * project: the other names show disabled.
	 */
	public void setButton(int slot, String name)
	{
		// The slot must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		ImageButton button = buttons[slot];
		button.setBackgroundResource(Global.getLanguageDrawable("button_" + name));
		button.setContentDescription(name);
		button.setVisibility(View.VISIBLE);
		if (name.equals("main_menu"))
		{
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Global.getInstance().playClick();
					// CLEAR_TOP returns to a main menu already in the back stack and finishes the
					// screens above it, instead of stacking a new menu.
					startActivity(new Intent(EvveNixActivity.this, MainMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
		else
		{
			button.setEnabled(false);
			// Drawn at 40% opacity so the disabled button looks inactive.
			button.setAlpha(0.4f);
		}
	}

	/**
	 * Inflates the layout into the content area, known there by the given id.
	 */
	public void loadContent(int id, int layout)
	{
		// With a root but attachToRoot false, the layout's XML params are built for a
		// RelativeLayout, and the view is added explicitly below.
		View content = getLayoutInflater().inflate(layout, contentArea, false);
		// Replaces any id set in the layout file, so findViewById with this id reaches the
		// inflated view.
		content.setId(id);
		contentArea.addView(content);
	}

	public void purchaseFull()
	{
		purchaseManager.purchaseProduct("evvenix_es_full_access", this);
	}

	public void purchaseExplorer()
	{
		purchaseManager.purchaseProduct("evvenix_es_explorer", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The manager consumes results that belong to its purchase request; every other result
		// falls through to the default handling.
		if (!purchaseManager.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
