/*
 * Stand-in for the store's in-app billing (stubs/): the billing service is not rebuilt in this
 * project. The outcome of a billing call: response 0 is success.
 */
package com.evvenix.brainpopfeaturedmovieandroid.purchasing;

public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public boolean isSuccess()
    {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
