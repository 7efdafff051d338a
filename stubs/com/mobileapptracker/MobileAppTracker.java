/*
 * Stand-in for the MobileAppTracker (AppLift) SDK: install/update tracking calls go to
 * standin.SdkCalls.
 */
package com.mobileapptracker;

import android.content.Context;

import standin.SdkCalls;

public class MobileAppTracker {

    private final String advertiserId;

    public MobileAppTracker(Context context, String advertiserId, String key) {
        this.advertiserId = advertiserId;
    }

    public void trackInstall() {
        SdkCalls.add("MobileAppTracker.trackInstall", advertiserId);
    }

    public void trackUpdate() {
        SdkCalls.add("MobileAppTracker.trackUpdate", advertiserId);
    }
}
