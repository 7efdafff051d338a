/*
 * Stand-in for the Chartboost ad SDK: one shared instance whose calls go to standin.SdkCalls.
 * The app passes no delegate (null), so the delegate parameter is a plain Object here.
 */
package com.chartboost.sdk;

import android.app.Activity;

import standin.SdkCalls;

public class Chartboost {

    private static final Chartboost shared = new Chartboost();

    public static Chartboost sharedChartboost() {
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        SdkCalls.add("Chartboost.onCreate", appId, appSignature);
    }

    public void startSession() {
        SdkCalls.add("Chartboost.startSession");
    }

    public void onStart(Activity activity) {
        SdkCalls.add("Chartboost.onStart");
    }

    public void onStop(Activity activity) {
        SdkCalls.add("Chartboost.onStop");
    }
}
