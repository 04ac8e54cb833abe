/*
 * Stand-in for the store's in-app billing (stubs/): the billing service is not rebuilt in this
 * project. What an inventory query found: SKU details and owned purchases, by SKU.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku)
    {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku)
    {
        return mPurchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }
}
