/*
 * Holds shared constants for offerwall orientation, the width and height used for 7 and 10 inch
 * screens, an intent extra key and featured offer display types.
 */
package com.w3i.offerwall;

/**
 * Defines several constants to be used across the SDK
 *
 */
public class Constants {

    // Offerwall Specific
    public static final int PORTRAIT_MODE = 0x1;
    public static final int LANDSCAPE_MODE = 0x2;

    public static final int WIDTH_7_INCH = 480;
    public static final int HEIGHT_7_INCH = 640;

    public static final int WIDTH_10_INCH = 600;
    public static final int HEIGHT_10_INCH = 800;

    public static final String INTENT_EXTRA_WEB_OFFERWALL_URL = "WebOfferwallUrl";

    /**
     * The four featured offer types take the consecutive values 0 to 3.
     */
    public static final int FEATURED_OFFER_TYPE_DIALOG = 0;
    public static final int FEATURED_OFFER_TYPE_INTERSTITIAL = 1;
    public static final int FEATURED_OFFER_TYPE_BANNER = 2;
    public static final int FEATURED_OFFER_TYPE_HIDE = 3;

    public static final int BOTH = 0;
}
