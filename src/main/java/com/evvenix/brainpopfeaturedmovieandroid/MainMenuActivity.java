package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * The launcher screen, with the upgrade button while the user lacks full access.
 */
public class MainMenuActivity extends EvveNixActivity
{
	private boolean resumedOnce = false;

	public ImageButton upgradeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setHeader("main_menu");
		upgradeButton = new ImageButton(this);
		upgradeButton.setBackgroundResource(Global.getLanguageDrawable("button_upgrade"));
		upgradeButton.setContentDescription("upgrade");
		upgradeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Global.getInstance().playClick();
				startActivity(new Intent(MainMenuActivity.this, UpgradeActivity.class));
			}
		});
		Global.setPosition(upgradeButton, 243, 300, 115, 40);
		contentArea.addView(upgradeButton);
		update();
	}

	/**
	 * Later resumes take the purchase connection back, so the menu follows a purchase made on the
	 * upgrade screen.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (resumedOnce)
			purchaseManager.startConnection(this);

		resumedOnce = true;
	}

	public void update()
	{
		upgradeButton.setVisibility(UpgradeManager.getInstance().hasFull ? View.GONE : View.VISIBLE);
	}
}
