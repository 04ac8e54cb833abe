/*
 * Stand-in for the store's in-app billing (stubs/): the billing service is not rebuilt in this
 * project. A catalogue entry and its price text, as the store shows it.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

public class SkuDetails
{
    private final String mPrice;

    public SkuDetails(String price)
    {
        mPrice = price;
    }

    public String getPrice()
    {
        return mPrice;
    }
}
