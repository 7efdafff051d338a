/*
 * Stand-in for the Flurry analytics SDK: session start/end calls go to standin.SdkCalls.
 */
package com.flurry.android;

import android.content.Context;

import standin.SdkCalls;

public class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
        SdkCalls.add("FlurryAgent.onStartSession", apiKey);
    }

    public static void onEndSession(Context context) {
        SdkCalls.add("FlurryAgent.onEndSession");
    }
}
