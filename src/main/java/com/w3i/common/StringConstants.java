/*
 * Constant strings only, with no logic. They cover on-screen labels and dialog text, keys for
 * complex video offer data, a fixed user-agent value and request status texts.
 */
package com.w3i.common;

public class StringConstants {
	public static final String TAG = "W3iPublisherSdk";

	public static final String OFFER_DOWNLOAD_INFO = "Earn free currency by downloading and opening any of these apps.";
	
	/**
	 * ParentOfferId and IsFeatured have the same text as CTAOfferClick.PARENT_OFFER and
	 * Offer.IS_FEATURED. ActionURL and VideoURL differ in case from CVOParams' ActionUrl and
	 * VideoUrl, so the two sets are not interchangeable.
	 */
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL = "ActionURL";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL = "VideoURL";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID = "ParentOfferId";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID = "CurencyId";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_IS_FEATURED = "IsFeatured";
	
	/**
	 * All five dialog image constants are null, so code reading them gets null, never a URL
	 * string.
	 */
	public static final String FEATURED_OFFER_DIALOG_BACKGROUND_URL   = null;
	public static final String FEATURED_OFFER_DIALOG_TITLE_CLOSE_BUTTON_BACKGROUND_URL   = null;

	public static final String FEATURED_OFFER_DIALOG_BODY_BACKGROUND_URL = null;
	public static final String FEATURED_OFFER_DIALOG_BUTTON_UP_URL = null;
	public static final String FEATURED_OFFER_DIALOG_BUTTON_DOWN_URL = null;


	public static final String FEATURED_OFFER_TITLE = "Earn Free Coins";
	public static final String FEATURED_OFFER_POSITIVE_BUTTON = "Get it Now";
	public static final String FEATURED_OFFER_NEGATIVE_BUTTON = "Cancel";
	
	public static final String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";
	
	public static final String CURRENCY_AWARDED_MESSAGE_PATTERN = "PaymentSuccessAfpp";
	
	
	public static final String USER_AGENT = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";
	
	public static final String REWARDS_NAME        = "NAME" ;
	public static final String REWARDS_PRICE       = "Price";
	public static final String REWARDS_CURRENCY    = "Currency";
	public static final String REWARDS_TOKENS      = "TOKENS";
	public static final String REWARDS_CONINS      = "COINS";
	public static final String REWARDS_SORT_BY     = "Sort by";
	
	public static final String HELP_ALERT_TITLE = "Reward Questions";
	public static final String HELP_ALERT_BODY  = "This email request will be sent to W3i rewards program team.";

	public static final String MESSAGE_DIALOG_BUTTON_TEXT = "Ok";
	
	public static final String CTA_DIALOG_TITLE = "Thanks for Watching";
	/**
	 * The embedded newline makes this text display on two lines.
	 */
	public static final String CTA_DIALOG_YOUVE_EARNED = "You've\nearned";
	
	public static final String HISTORY_HEADER_NAME = "Name";
	public static final String HISTORY_HEADER_STATUS = "Status";
	public static final String HISTORY_HEADER_REWARD = "Reward";
	public static final String HISTORY_HEADER_DATE = "Date";
	
	//HTTP service manager status messages
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL  = "Request URL is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID  = "Request URL is invalid.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL = "Request body is null." ;
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8 = "Error converting the request body to UTF-8.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_NULL = "Request is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_SUCCESS = "Successfuly received.";
	
	public static final String BOTTOM_BAR_POWERED_BY = "Powered by";
	/**
	 * Starts with a space so that appending it directly to BOTTOM_BAR_POWERED_BY leaves a space
	 * between the two texts.
	 */
	public static final String BOTTOM_BAR_W3I_MOBILE_SOLUTIONS = " W3i Mobile Solutions";
}
