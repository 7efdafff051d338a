/*
 * Stand-in for Google Analytics v2's Tracker: each hit is kept in memory (standin.SdkCalls) rather
 * than sent.
 */
package com.google.analytics.tracking.android;

import standin.SdkCalls;

public class Tracker {

    public void sendView(String appScreen) {
        SdkCalls.add("Tracker.sendView", appScreen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        SdkCalls.add("Tracker.sendEvent", category, action, label, value);
    }

    public void sendTransaction(Transaction transaction) {
        SdkCalls.add("Tracker.sendTransaction", transaction);
    }
}
