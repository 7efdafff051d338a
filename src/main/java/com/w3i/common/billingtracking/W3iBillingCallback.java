/*
 * Reports one store purchase to the server. PublisherJsonRequestManager builds a JSON body from
 * the purchase details, an InAppBillingRequest carries it, and an AsyncRequestExecuter sends it. A
 * listener attached before execution parses the reply and logs whether the server reported
 * success. Nothing is returned to the caller.
 */
package com.w3i.common.billingtracking;

import com.w3i.advertiser.communication.AsyncRequestExecuter;
import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;

public class W3iBillingCallback {
    public static void trackPurchase(String storeProductId, String storeTransactionId, String storeTransactionTimeUTC, float costPerItem, String currencyLocale, int quantity, String productTitle){
        String inAppBillingBody = PublisherJsonRequestManager.getInAppBillingBody(storeProductId, storeTransactionId, storeTransactionTimeUTC, costPerItem, currencyLocale, quantity, productTitle);
        // A null body means no request is sent, and nothing is logged on this path.
        if (inAppBillingBody != null) {
            InAppBillingRequest request = new InAppBillingRequest();
            request.setJsonData(inAppBillingBody);
            request.setListener(new OnRequestCompletedListener() {

                @Override
                public void requestCompleted(boolean succeeded, Response response) {
                    if (succeeded && response != null) {
                        // The cast holds because InAppBillingRequest.generateResponse creates an
                        // InAppBillingResponse.
                        InAppBillingResponse billingResponse = (InAppBillingResponse) response;
                        InAppPurchaseResponseData inAppPurchaseResponse = billingResponse.getResponseObject();
                        // A reply that fails to parse gives null and is logged as a failure, the
                        // same as a failed request or a reply with isSuccessful false.
                        if (inAppPurchaseResponse != null && inAppPurchaseResponse.isSuccessful())
                            Log.d("InAppBilling response successful.");
                        else
                            Log.d("InAppBilling response failed.");
                    } else {
                        Log.d("InAppBilling response failed.");
                    }

                }
            });
            new AsyncRequestExecuter().execute(request);
        }
    }
}
