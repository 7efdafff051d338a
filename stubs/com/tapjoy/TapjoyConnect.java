/*
 * Stand-in for the Tapjoy SDK's connect call: keeps the call in standin.SdkCalls.
 */
package com.tapjoy;

import android.content.Context;

import standin.SdkCalls;

public class TapjoyConnect {

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        SdkCalls.add("TapjoyConnect.requestTapjoyConnect", appId, secretKey);
    }
}
