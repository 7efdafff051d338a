package com.tordetec.appsponsorsdk.utils;

/**
 * Base64 encoding for the SDK's data URIs, with the flags of android.util.Base64 (0 = DEFAULT:
 * padded, lines of 76 characters each ending in "\n").
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        // Flags pass through unchanged, so 0 keeps the line breaks and NO_WRAP gives a single
        // line.
        return android.util.Base64.encodeToString(input, flags);
    }
}
