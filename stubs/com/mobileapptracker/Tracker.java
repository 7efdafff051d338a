/*
 * Stand-in for the MobileAppTracker SDK's install-referrer receiver: keeps the referrer in
 * standin.SdkCalls.
 */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public class Tracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkCalls.add("MobileAppTracker.Tracker.onReceive", intent.getStringExtra("referrer"));
    }
}
