/*
 * Stand-in for the store's in-app billing helper (stubs/): the billing service is not rebuilt in
 * this project. Setup succeeds and subscriptions are supported. A small catalogue lists the two
 * subscriptions with a price each. The store answers unpaid: a purchase fails unless a test's own
 * call to approvePurchases(true) approved purchases; an approved purchase is recorded as owned.
 * As with the real service, listeners are called back on the main looper after the caller returns.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Map<String, String> CATALOGUE = new HashMap<String, String>();
    static
    {
        CATALOGUE.put("evvenix_es_full_access", "$4.99");
        CATALOGUE.put("evvenix_es_explorer", "$1.99");
    }

    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
    private static boolean sApproved = false;

    public boolean mSetupDone = false;
    private boolean mDisposed = false;
    private int mRequestCode = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * For tests only: true lets purchases through; false returns the store to its unpaid state,
     * forgetting what it recorded as owned.
     */
    public static void approvePurchases(boolean approve)
    {
        sApproved = approve;
        if (!approve)
            sOwned.clear();
    }

    public IabHelper(Context context, String base64PublicKey)
    {
    }

    public void enableDebugLogging(boolean enable)
    {
    }

    private void post(final Runnable callback)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                if (!mDisposed)
                    callback.run();
            }
        });
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        post(new Runnable()
        {
            public void run()
            {
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean subscriptionsSupported()
    {
        return true;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
    {
        post(new Runnable()
        {
            public void run()
            {
                Inventory inventory = new Inventory();
                inventory.mPurchaseMap.putAll(sOwned);
                for (String sku : moreSkus)
                {
                    if (querySkuDetails && CATALOGUE.containsKey(sku))
                        inventory.mSkuMap.put(sku, new SkuDetails(CATALOGUE.get(sku)));
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, String itemType, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData)
    {
        mRequestCode = requestCode;
        post(new Runnable()
        {
            public void run()
            {
                if (!sApproved)
                {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
                    return;
                }
                Purchase purchase = new Purchase(sku);
                sOwned.put(sku, purchase);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    /**
     * Billing takes only the results of the request code its purchase flow was launched with.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return requestCode == mRequestCode;
    }

    public void dispose()
    {
        mDisposed = true;
        mSetupDone = false;
    }
}
