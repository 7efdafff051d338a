package com.w3i.offerwall.enums;

/**
 * Represents the different actions offered by the SDK and their associated result codes.
 */
public enum W3iSDKResult {

	/**
	 * Indicates the action finished successfully.
	 */
	ACTION_COMPLETE,
	/**
	 * Indicates end user is leaving the host application.
	 */
	LEAVING_APPLICATION,
	/**
	 * Indicates the action finished with one or more errors.
	 */
	ACTION_FAILED;

	/**
	 * Invalid Action.
	 */
	public static final Integer TYPE_INVALID = 0;

	/**
	 * Incented native offerwall.
	 */
	public static final Integer TYPE_INCENTED_NATIVE_OFFERWALL = 1;

	/**
	 * Incented web offerwall.
	 */
	public static final Integer TYPE_INCENTED_WEB_OFFERWALL = 2;

	/**
	 * Incented featured alerts.
	 */
	public static final Integer TYPE_INCENTED_FEATURED_ALERT = 3;

	/**
	 * Incented banner.
	 */
	public static final Integer TYPE_INCENTED_BANNER = 4;

	/**
	 * Non Incented web offerwall.
	 */
	public static final Integer TYPE_NON_INCENTED_WEB_OFFERWALL = 5;

	/**
	 * Non Incented interstitial.
	 */
	public static final Integer TYPE_NON_INCENTED_INTERSTITIAL = 6;

	/**
	 * Non Incented banner.
	 */
	public static final Integer TYPE_NON_INCENTED_BANNER = 7;

	/**
	 * Non Incented featured alerts.
	 */
	public static final Integer TYPE_NON_INCENTED_FEATURED_ALERT = 8;

	/**
	 * Currency Redemption.
	 */
	public static final Integer TYPE_CURRENCY_DIALOG = 9;

	/**
	 * Rate App (user is rating the app).
	 */
	public static final Integer TYPE_RATE_APP = 10;
	
	/**
	 * Upgrade App.
	 */
	public static final Integer TYPE_UPGRADE_APP = 11;

	/**
	 * Incented featured Interstitial
	 */
	public static final Integer TYPE_INCENTED_FEATURED_INTERSTITIAL = 12;

	
	/**
	 * Get the string equivalent to the Action type.
	 * 
	 * @param action The action type defined as an integer.
	 * @return The string value equivalent to the action type.
	 */
	public static String getActionName(Integer action) {
		// Every value not in 1..12, including TYPE_INVALID (0), falls to "Invalid action". A null
		// action throws NullPointerException when the switch unboxes it.
		String actionName = "";

		// The case labels repeat the TYPE_ constants by number, so adding or renumbering a
		// constant needs a matching case here.
		switch (action) {
		case 1:
			actionName = "Incented native offerwall";
			break;
		case 2:
			actionName = "Incented Web Offerwall";
			break;
		case 3:
			actionName = "Incented Featured Alert";
			break;
		case 4:
			actionName = "Incented Banner";
			break;
		case 5:
			actionName = "Non-Incented Web Offerwall";
			break;
		case 6:
			actionName = "Non-Incented Interstitial";
			break;
		case 7:
			actionName = "Non-Incented Banner";
			break;
		case 8:
			actionName = "Non-Incented Featured Alert";
			break;
		case 9:
			actionName = "Currency Redemption";
			break;
		case 10:
			actionName = "Rate app";
			break;
		case 11:
			actionName = "Upgrade app";
			break;
		case 12:
			actionName = "Incented Featured Interstitial";
			break;
		default:
			actionName = "Invalid action";
		}

		return actionName;
	}

	/**
	 * Converts from its ordinal value to a {@link W3iSDKResult} enum value.
	 * 
	 * @param ordinal
	 *            {@link int}
	 * @return {@link W3iSDKResult}
	 */
	public static W3iSDKResult valueOf(int ordinal) {
		// Stays null when no constant has the given ordinal, for example -1 or 3, so callers must
		// check for null.
		W3iSDKResult value = null;
		// Ordinals follow declaration order (ACTION_COMPLETE 0, LEAVING_APPLICATION 1,
		// ACTION_FAILED 2), so reordering the constants changes what each number maps to.
		for (int i = 0; i < W3iSDKResult.values().length; i++) {
			if (W3iSDKResult.values()[i].ordinal() == ordinal) {
				value = W3iSDKResult.values()[i];
				break;
			}
		}
		return value;
	}

}
