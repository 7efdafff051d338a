/*
 * Stand-in for the Crittercism crash-reporting SDK: keeps the call in standin.SdkCalls.
 */
package com.crittercism.app;

import android.content.Context;

import standin.SdkCalls;

public class Crittercism {

    public static void init(Context context, String appId) {
        SdkCalls.add("Crittercism.init", appId);
    }
}
