/*
 * Stand-in for Google Analytics v2's EasyTracker: one shared instance handing out one Tracker,
 * whose hits are kept in memory (standin.SdkCalls).
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();

    public static EasyTracker getInstance() {
        return instance;
    }

    public void setContext(Context context) {
    }

    public static Tracker getTracker() {
        return tracker;
    }
}
