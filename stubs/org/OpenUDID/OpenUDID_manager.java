/*
 * Stand-in for the OpenUDID library: an id of 16 random hex digits, made once and kept in the
 * app's preferences ("openudid_prefs"), so it stays the same across launches.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {

    private static String openUDID;

    /**
     * Sets the id at once; the OpenUDID library finds it asynchronously, and isInitialized stays
     * false until then.
     */
    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString("openudid", id).commit();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
