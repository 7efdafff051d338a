/*
 * Turns the raw reply text of an in-app billing request into an InAppPurchaseResponseData object
 * using Gson.
 */
package com.w3i.common.billingtracking;

import com.google.gson.Gson;
import com.w3i.common.Log;
import com.w3i.common.Response;

public class InAppBillingResponse extends Response {

    public InAppBillingResponse() {
        super();
    }

    public InAppPurchaseResponseData getResponseObject() {
        // If parsing throws, the exception is logged and swallowed and null is returned, so
        // callers must check for null, as W3iBillingCallback does.
        InAppPurchaseResponseData responseObject = null;
        try {
            Gson gson = new Gson();
            responseObject = gson.fromJson(getResponse(), InAppPurchaseResponseData.class);
        } catch (Exception e) {
            Log.e("InAppBillingResponse: Caught unexpected exception in getRespnseObject()", e);
        }
        return responseObject;
    }


}
