/*
 * Builds the subscription purchase screen and keeps its select buttons and price labels in step
 * with the store. onCreate chooses the navigation buttons from the login state and a layout from
 * UpgradeManager. A user who already has explorer gets one upgrade button with one description and
 * price. Everyone else gets two offers side by side, full on the left and explorer on the right.
 * The buttons and price labels are kept in fields so that onResume, updatedPrice and showPrice can
 * hide, show or re-price them once store data arrives from PurchaseManager's static fields.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UpgradeActivity extends EvveNixActivity {

    /**
     * False until the first onResume ends. It separates the first resume, which checks whether
     * store data is present, from later resumes, which reconnect the purchase manager.
     */
    public boolean resumedOnce = false;

    /**
     * Kept so that price text and visibility can change after layout. rightPrice stays null in the
     * single-offer layout, which is why every use null-checks it.
     */
    public TextView leftPrice, rightPrice;
    /**
     * rightSelectButton is only set in the two-offer layout. leftSelectButton is set in both
     * branches of onCreate.
     */
    public ImageButton leftSelectButton, rightSelectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeader("upgrade");
        // The four navigation slots differ only in slots 1 and 2: logged-in users get featured and
        // related movies, guests get free and browse movies.
        if (ProfileManager.getInstance().loggedIn) {
            setButton(0, "main_menu");
            setButton(1, "featured_movie");
            setButton(2, "related_movies");
            setButton(3, "search");
        } else {
            setButton(0, "main_menu");
            setButton(1, "free_movies");
            setButton(2, "browse_movies");
            setButton(3, "search");
        }

        // Explorer owners see the single upgrade offer; all other users see both offers. The same
        // test is repeated below to pick which views to build.
        if (UpgradeManager.getInstance().hasExplorer == true) {
            loadContent(R.id.subscription_layout, R.layout.upgrade_layout);
        } else {
            loadContent(R.id.subscription_layout, R.layout.subscription_layout);
        }

        RelativeLayout parentLayout = findViewById(R.id.subscription_layout);

        if (UpgradeManager.getInstance().hasExplorer == true) {
            ImageButton imgButton = new ImageButton(this);
            imgButton .setScaleType(ImageView.ScaleType.FIT_XY);
            imgButton .setBackgroundResource(Global.getLanguageDrawable("button_upgrade"));
            imgButton .setId(0);
            imgButton .setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Global.getInstance().playClick();
                    purchaseFull();
                }

            });
            leftSelectButton = imgButton;

            Global.setPosition(imgButton, 238, 520, 115, 40);
            TextView descText = new TextView(this);

            descText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(23));
            descText.setGravity(Gravity.TOP|Gravity.LEFT);
            descText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            // The price is stripped from the description because it is shown separately in the
            // bold price label below.
            descText.setText(removePriceFromText(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription));
            Global.setPosition(descText, 110, 265, 376, 350);
            parentLayout.addView(descText);

            TextView priceText = new TextView(this);
            priceText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(22));
            priceText.setGravity(Gravity.CENTER|Gravity.TOP);
            priceText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            // The store price from PurchaseManager is preferred. When it is still null, getPrice
            // is used on the description, and updatedPrice replaces the text once the price is
            // known.
            priceText.setText(PurchaseManager.fullPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription) : PurchaseManager.fullPrice);
            Global.setPosition(priceText, 110, 470, 376, 30);
            parentLayout.addView(priceText);
            leftPrice = priceText;
            parentLayout.addView(imgButton);
        } else {
            ImageButton leftImgButton = new ImageButton(this);
            leftImgButton .setScaleType(ImageView.ScaleType.FIT_XY);
            leftImgButton .setBackgroundResource(Global.getLanguageDrawable("button_select"));
            leftImgButton .setId(0);
            leftImgButton .setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The full-access button also shows the loading screen after starting the
                    // purchase. The explorer button below does not.
                    FirebaseLogger.getInstance().logButtonTap(getScreenName(), "full",UpgradeActivity.this);
                    purchaseFull();
                    showLoadingScreen(true);
                    Global.getInstance().playClick();
                }

            });

            Global.setPosition(leftImgButton, 90, 550, 115, 40);
            parentLayout.addView(leftImgButton);

            ImageButton rightImgButton = new ImageButton(this);
            rightImgButton .setScaleType(ImageView.ScaleType.FIT_XY);
            rightImgButton .setBackgroundResource(Global.getLanguageDrawable("button_select"));
            rightImgButton .setId(0);
            rightImgButton .setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FirebaseLogger.getInstance().logButtonTap(getScreenName(), "explorer",UpgradeActivity.this);
                    purchaseExplorer();
                    Global.getInstance().playClick();
                }

            });
            // Stored so that showPrice can hide both buttons when store data is missing and show
            // them again when prices arrive.
            leftSelectButton = leftImgButton;
            rightSelectButton = rightImgButton;

            Global.setPosition(rightImgButton, 390, 550, 115, 40);
            parentLayout.addView(rightImgButton);


            TextView leftDescText = new TextView(this);

            leftDescText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            leftDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(22));
            leftDescText.setGravity(Gravity.TOP|Gravity.LEFT);
            leftDescText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            leftDescText.setText(removePriceFromText(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription));
            Global.setPosition(leftDescText, 40, 200, 216, 350);
            parentLayout.addView(leftDescText);

            TextView rightDescText = new TextView(this);

            rightDescText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            rightDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(22));
            rightDescText.setGravity(Gravity.TOP|Gravity.LEFT);
            rightDescText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            rightDescText.setText(removePriceFromText(ContentManager.getInstance().content.basicContent.explorerSubscriptionDescription));
            Global.setPosition(rightDescText, 340, 200, 216, 350);
            parentLayout.addView(rightDescText);

            TextView leftPriceText = new TextView(this);
            leftPriceText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            leftPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(22));
            leftPriceText.setGravity(Gravity.CENTER|Gravity.TOP);
            leftPriceText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            leftPriceText.setText(PurchaseManager.fullPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription) : PurchaseManager.fullPrice);
            Global.setPosition(leftPriceText, 40, 500, 216, 30);
            parentLayout.addView(leftPriceText);
            leftPrice = leftPriceText;

            TextView rightPriceText = new TextView(this);
            rightPriceText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            rightPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(22));
            rightPriceText.setGravity(Gravity.CENTER|Gravity.TOP);
            rightPriceText.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            // The right column follows the same fallback as the left, but it uses the explorer
            // price and description.
            rightPriceText.setText(PurchaseManager.explorerPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.explorerSubscriptionDescription) : PurchaseManager.explorerPrice);
            Global.setPosition(rightPriceText, 340, 500, 216, 30);
            parentLayout.addView(rightPriceText);
            rightPrice = rightPriceText;
        }
    }

    // fallback price text when the store price is not known yet
    public String getPrice(String text) {
        // Ignores its argument and returns an empty string, so a missing store price leaves the
        // label blank.
        return "";
    }

    /**
     * Delegates to UISpecs so the same stripping rule is used wherever descriptions are shown.
     */
    public String removePriceFromText(String text) {
        return UISpecs.removePriceFromText(text);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (resumedOnce == true) {
            // On every resume after the first, the purchase manager's connection is restarted with
            // this activity as the callback target.
            purchaseManager.startConnection(this);
        } else {
            // first time we resume
            if (leftSelectButton != null) {
                 // On the first resume, a missing explorer price or a missing username both hide
                 // the buttons and prices and show the Google Play error. The explorer price is
                 // checked even in the single-offer layout.
                 if (PurchaseManager.explorerPrice == null) {
                     showPrice(false);
                     // show error
                    showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_ERROR_GOOGLE_PLAY"));
                }
                else if (PurchaseManager.username == null) {
                     showPrice(false);
                     // show error
                    showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_ERROR_GOOGLE_PLAY"));
                }
            }
        }
        // Set after the checks, so the error can appear at most once per activity instance.
        resumedOnce = true;
    }

    @Override
    public void updatedPrice() {
        // Buttons and labels are made visible again before their text is refreshed. In the
        // single-offer layout only leftPrice exists, so only the full price is updated there.
        showPrice(true);
        if (UpgradeManager.getInstance().hasExplorer == true) {
            if (leftPrice != null) leftPrice.setText(PurchaseManager.fullPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription) : PurchaseManager.fullPrice);
        } else {
            if (rightPrice != null) rightPrice.setText(PurchaseManager.explorerPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.explorerSubscriptionDescription) : PurchaseManager.explorerPrice);
            if (leftPrice != null) leftPrice.setText(PurchaseManager.fullPrice == null ?
                    getPrice(ContentManager.getInstance().content.basicContent.fullAccessSubscriptionDescription) : PurchaseManager.fullPrice);
        }
    }

    public void showPrice(boolean visible) {
        // INVISIBLE keeps each view's place in the layout, so hiding and showing does not move the
        // other views. The null checks cover the right-hand views, which are absent in the
        // single-offer layout.
        if (leftSelectButton != null) leftSelectButton.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
        if (rightSelectButton != null) rightSelectButton.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
        if (leftPrice != null) leftPrice.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
        if (rightPrice != null) rightPrice.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
    }
}
