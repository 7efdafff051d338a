/*
 * Stand-in for the Facebook SDK 3.x's Settings: logging behaviours are kept; an install published
 * is kept in memory (standin.SdkCalls) instead of being sent.
 */
package com.facebook;

import android.content.Context;

import java.util.EnumSet;

import standin.SdkCalls;

public final class Settings {

    private static final EnumSet<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private Settings() {
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }

    public static void publishInstallAsync(Context context, String applicationId) {
        SdkCalls.add("Settings.publishInstallAsync", applicationId);
    }
}
