/*
 * Stand-in for the Appia SDK: one shared instance whose calls go to standin.SdkCalls.
 */
package com.appia.sdk;

import android.content.Context;

import standin.SdkCalls;

public class Appia {

    private static final Appia appia = new Appia();
    private int siteId;

    public static Appia getAppia() {
        return appia;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void postAppOpenEvent(Context context) {
        SdkCalls.add("Appia.postAppOpenEvent", siteId);
    }
}
