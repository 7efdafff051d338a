/*
 * Stand-in for the GCM client library's GCMRegistrar, with the GCM service itself played here:
 * register() answers at once by broadcasting a registration id (made from the sender ids) to the
 * app, the way the service does, so GCMBroadcastReceiver and the app's GCMIntentService take it
 * from there. The id is kept in the app's "com.google.android.gcm" preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    /**
     * Both checks are empty here; the GCM library throws when the device or the manifest can't use
     * GCM.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
    }

    public static void register(Context context, String... senderIds) {
        String senders = String.join(",", senderIds);
        SdkCalls.add("GCMRegistrar.register", senders);
        Intent intent = new Intent(ACTION_REGISTRATION).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra("registration_id", "local-regid-" + senders);
        context.sendBroadcast(intent);
    }
}
