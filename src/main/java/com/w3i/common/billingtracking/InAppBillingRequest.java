/*
 * Sends the JSON body for an in-app purchase as a POST request to a tracking endpoint. setJsonData
 * stores the body and shouldExecute refuses to run until one is set. generateRequest passes the
 * body to the base request, and generateResponse supplies the matching InAppBillingResponse.
 */
package com.w3i.common.billingtracking;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;

public class InAppBillingRequest extends Request {

    private String inAppBillingJsonRequest;

    public InAppBillingRequest() {
        setHttpAction(HTTP_ACTION.POST);
        setRequestType("InAppBillingRequest");
        // The relative path goes through ServerConfig.applyConfiguration before it is used as the
        // URL.
        setUrl(ServerConfig.applyConfiguration("PublicServices/MobileTrackingApiRestV1.svc/InAppPurchase/Put"));
    }

    @Override
    public Response generateResponse() {
        return new InAppBillingResponse();
    }

    @Override
    public void generateRequest() {
        setRequest(inAppBillingJsonRequest);
    }

    @Override
    public boolean shouldExecute() {
        return inAppBillingJsonRequest != null;
    }

    public void setJsonData(String jsonRequestData) {
        this.inAppBillingJsonRequest = jsonRequestData;
    }
}
