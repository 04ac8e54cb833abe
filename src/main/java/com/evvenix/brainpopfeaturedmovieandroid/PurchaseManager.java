/*
 * Connects a BPActivity to Google Play in-app billing through IabHelper, reads subscription prices
 * and ownership, and runs subscription purchases. startConnection drops any earlier helper and
 * starts setup. Once setup succeeds, it queries inventory for the two subscription SKUs. The
 * inventory listener formats price strings into static fields, writes ownership into
 * UpgradeManager's singleton flags and refreshes the activity. purchasesChecked is set on the
 * activity once setup fails or the query ends, unless the helper was disposed during the query.
 * Purchases go through purchaseProduct, and the hosting activity must forward results to
 * onActivityResult so the helper can reach the purchase listener.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Intent;
import android.util.Log;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabResult;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.Inventory;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.Purchase;
import com.evvenix.brainpopfeaturedmovieandroid.purchasing.SkuDetails;

import java.util.ArrayList;

public class PurchaseManager
{
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // Debug tag, for logging
    public static final String TAG = "UpgradeManager";

    // The helper object
    private IabHelper mHelper;

    /**
     * Created lazily by getInstance; getPurchaseManager returns a fresh object instead, so state
     * set through one is not seen through the other.
     */
    private static PurchaseManager _instance = null;

    /**
     * The billing listeners write UpgradeManager's hasFull and hasExplorer, not these two fields.
     */
    public boolean hasFull = false;
    public boolean hasExplorer = false;
    public boolean isPurchasing = false;
    /**
     * Set to "google" only after billing setup succeeds.
     */
    public static String username;

    public BPActivity activity;
    /**
     * Static price strings stay null until an inventory query returns SKU details for the matching
     * subscription.
     */
    public static String explorerPrice;
    public static String fullPrice;

    /**
     * One-shot flag read and cleared by shouldShowTodaysMovies.
     */
    public boolean justPurchasedExplorer;

    public boolean shouldRemovePrevious;
    public boolean fromRelated;

    /**
     * Clears the activity before disposing the helper, so late billing callbacks find no activity
     * to notify and, with mHelper null, return early; calling it again with no helper only clears
     * the activity.
     */
    public void stopConnection()
    {
        activity = null;
        Log.v("PurchaseManager", "Stopping connection!!!");
        if(mHelper != null)
        {
            mHelper.dispose();
            mHelper = null;
        }
    }

    public static PurchaseManager getPurchaseManager()
    {
        return new PurchaseManager();
    }

    public void startConnection(BPActivity act)
    {

        // Disposing first keeps at most one helper alive and detaches the previous activity before
        // the new one is stored.
        stopConnection();
        activity = act;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        if(mHelper == null)
        {
            if(activity != null)
                activity.purchasesChecked = true;

            return;
        }

        // Setup runs asynchronously, so the helper may have been disposed by the time this
        // listener runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                // Have we been disposed of in the meantime? If so, quit.
                if(mHelper == null)
                {
                    if(activity != null)
                        activity.purchasesChecked = true;

                    return;
                }

                if (result == null)
                {
                    if(activity != null)
                        activity.purchasesChecked = true;

                    return;
                }
                if (!result.isSuccess())
                {
                    if(activity != null)
                        activity.purchasesChecked = true;

                    Log.d(TAG, "Problem setting up In-app Billing: " + result);

                    return;
                }

                username = "google";

                // Passing true with this SKU list makes the inventory carry price details as well
                // as owned purchases.
                ArrayList<String> aSkus = new ArrayList<String>();
                aSkus.add("evvenix_es_explorer");
                aSkus.add("evvenix_es_full_access");
                mHelper.queryInventoryAsync(true, aSkus, mGotInventoryListener);
            }
        });

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Runs after queryInventoryAsync; prices are read before ownership, and the activity is
        // marked checked last.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure())
            {
                if(activity != null)
                    activity.purchasesChecked = true;

                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Read the prices and the items we own.
            SkuDetails explorerDetail = inventory
                    .getSkuDetails("evvenix_es_explorer");
            SkuDetails premiumDetail = inventory
                    .getSkuDetails("evvenix_es_full_access");

            // getPrice supplies the store's localized price text, which is substituted into the
            // TEXT_PRICE_PER_MONTH_ANDROID template from Global.
            if (explorerDetail != null)
            {
                explorerPrice = String.format(Global
                                .getStr("TEXT_PRICE_PER_MONTH_ANDROID"),
                        explorerDetail.getPrice());
            }

            if (premiumDetail != null)
                fullPrice = String
                        .format(Global.getStr("TEXT_PRICE_PER_MONTH_ANDROID"),
                                premiumDetail.getPrice());

            // Called once both prices are set, so a screen showing prices writes the store's.
            if (explorerDetail != null)
                activity.updatedPrice();

            ArrayList<Purchase> purchases = (ArrayList<Purchase>) inventory
                    .getAllPurchases();

            String purchaseStr = "";

            for (int i = 0; i < purchases.size(); i++)
            {
                purchaseStr += "Purchased: "
                        + purchases.get(i).getSku() + " ";

            }


            Purchase premiumPurchase = inventory
                    .getPurchase("evvenix_es_full_access");
            Purchase explorerPurchase = inventory
                    .getPurchase("evvenix_es_explorer");


            // A non-null Purchase means the subscription is currently owned; both flags are
            // overwritten on every successful query, so a subscription missing from the inventory
            // clears its flag.
            UpgradeManager.getInstance().hasFull = (premiumPurchase != null);
            UpgradeManager.getInstance().hasExplorer = (explorerPurchase != null);

            // Only the main menu is told to redraw with the new ownership state.
            if(activity instanceof MainMenuActivity)
                ((MainMenuActivity)activity).update();

            if(activity != null)
                activity.purchasesChecked = true;

        }
    };

    public static PurchaseManager getInstance()
    {
        if(_instance == null)
            _instance = new PurchaseManager();

        return _instance;
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // On failure the activity is told the purchase was cancelled; on success only the flag for
        // the matching SKU is set, and any other SKU changes nothing.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure())
            {
                Log.d(TAG, "Error purchasing: " + result);

                if(activity != null)
                    activity.purchaseCancelled();

                return;
            }

            Log.d(TAG, "Purchase Finished: " + result.getMessage() + " " + purchase.getSku());

            // premium upgrade!
            if (purchase.getSku().equals("evvenix_es_full_access"))
            {
                UpgradeManager.getInstance().hasFull = true;

                if(activity != null)
                {
                    activity.purchasedFull();
                }
            }
            // explorer upgrade!
            else if (purchase.getSku().equals("evvenix_es_explorer"))
            {
                UpgradeManager.getInstance().hasExplorer = true;

                if(activity != null)
                {
                    activity.purchasedExplorer();
                }
            }

        }
    };

    /**
     * Each of the three precondition failures (no helper, setup not finished, no subscription
     * support) shows an error on activity2 and calls its purchaseCancelled so its UI can reset;
     * success results are later reported to the stored activity, not activity2.
     */
    public void purchaseProduct(String product, final BPActivity activity2)
    {
        if (mHelper == null)
        {
            Log.v("PurchaseManager", "NO MHELPER");

            if(activity2 != null)
            {
                activity2.showErrorOnUi(
                        "Error",
                        "Make sure you have a connection and that the latest Google Play is installed.");

                activity2.purchaseCancelled();
            }

            return;
        }


        if (mHelper.mSetupDone == false)
        {
            if(activity2 != null)
            {
                activity2.showErrorOnUi("Error",
                        "No connection with Google Play yet. Please try again later.");

                activity2.purchaseCancelled();
            }

            return;
        }

        if (!mHelper.subscriptionsSupported())
        {
            if(activity2 != null)
            {
                activity2.showErrorOnUi("Purchasing Error","Subscription are not supported on your device" );
                activity2.purchaseCancelled();
            }

            return;
        }

        // 1234 is the request code for the purchase flow
        mHelper.launchPurchaseFlow(activity2, product, "subs",
                1234, mPurchaseFinishedListener, "");

    }

    /**
     * Returns true when the helper consumed the result, false when there is no helper or the
     * result was not its own, leaving the caller to handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null)
            return false;

        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            return false;
        else
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    /**
     * True when the current topic is the featured one (titles compared ignoring case) and the user
     * has explorer but not full access and is not logged in; otherwise true only once after
     * justPurchasedExplorer is set. Example: an explorer-only, logged-out user viewing the
     * featured topic gets true every time.
     */
    public boolean shouldShowTodaysMovies() {

        if(ContentManager.getInstance().content.featuredTopic.title.equalsIgnoreCase(ContentManager.getInstance().content.currentTopic.title) && UpgradeManager.getInstance().hasExplorer && !UpgradeManager.getInstance().hasFull && !ProfileManager.getInstance().loggedIn)
            return true;

        else if(justPurchasedExplorer)
        {
            // Cleared so the post-purchase case answers true just once.
            justPurchasedExplorer = false;
            return true;

        }

        return false;

    }

    public void onResume()
    {

    }

    public void startApp()
    {


    }
}
