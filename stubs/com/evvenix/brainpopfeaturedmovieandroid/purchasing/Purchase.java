/*
 * Stand-in for the store's in-app billing (stubs/): the billing service is not rebuilt in this
 * project. A subscription the store has recorded as owned.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

public class Purchase
{
    private final String mSku;

    public Purchase(String sku)
    {
        mSku = sku;
    }

    public String getSku()
    {
        return mSku;
    }
}
