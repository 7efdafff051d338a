/*
 * Gathers the fixed JSON key names for each server call or object, grouped in nested classes, plus
 * a URLS class of relative service paths. Nothing is computed: callers pick a group and use its
 * constants as field names when building or reading JSON. The same key text, such as Violations,
 * Messages or Session, is repeated in many groups as separate constants, so editing one group
 * never changes the others. The nested classes are inner classes except EndSession, but since
 * their fields are compile-time constants they are read through the class name without any
 * instance.
 */
package com.w3i.common;

public class JsonRequestConstants {
	
	/**
	 * The private constructor stops instances of the outer class from being made outside it;
	 * everything here is read statically.
	 */
	private JsonRequestConstants() {
	}
	
	/**
	 * Keys for a single violation entry. Note that MESSAGE is the singular "Message", a different
	 * key from the plural "Messages" used by the call groups below.
	 */
	public class Violation {
		public static final String TYPE = "Type";
		public static final String ENTITY = "Entity";
		public static final String MESSAGE = "Message";
	}
	
	public class Message {
		public static final String REFERENCE_NAME = "ReferenceName";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String DISPLAY_TEXT = "DisplayText";
	}
	
	/**
	 * Holds the same three key strings as the Message group, in a different order; order has no
	 * effect on the values.
	 */
	public class Log {
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String DISPLAY_TEXT = "DisplayText";
		public static final String REFERENCE_NAME = "ReferenceName";
	}
	
	/**
	 * Keys for one currency entry. Id, ExternalCurrencyId and DisplayName reappear in Balance with
	 * the same text.
	 */
	public class PublisherCurrency {
		public static final String ID = "Id";
		public static final String EXTERNAL_CURRENCY_ID = "ExternalCurrencyId";
		public static final String IS_DEFAULT = "IsDefault";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String DEVICE_PAYOUT_AMOUNT = "DevicePayoutAmount";
	}
	
	/**
	 * Most constant names echo their key text. PUBLISHER_CURRENCIES is the exception: its key is
	 * just "Currencies", so search by value, not by constant name, when matching JSON.
	 */
	public class Offer {
		public static final String ID = "Id";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String PUBLISHER_PAYOUT_AMOUNT = "PublisherPayoutAmount";
		public static final String LARGE_ICON_URL = "LargeIconUrl";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
		public static final String IS_FEATURED = "IsFeatured";
		public static final String PUBLISHER_CURRENCIES = "Currencies";
		public static final String SHORT_CONVERTION_ACTION_MESSAGE = "ShortConversionActionMessage";
		public static final String FULL_CONVERTION_ACTION_MESSAGE = "FullConversionActionMessage";
	}
	
	/**
	 * INPUTS names a wrapper key, while the rest cover paging (start and stop indexes), sorting,
	 * results, a total count, and the shared Violations, Messages and Session keys.
	 */
	public class GetQualifiedOffers {
		public static final String INPUTS = "GetQualifiedOffersInputs";
		public static final String OFFER_INDEX_START = "OfferIndexStart";
		public static final String OFFER_INDEX_STOP = "OfferIndexStop" ;
		public static final String SORT_COLUMN = "SortColumn";
		public static final String SORT_DIRECTION = "SortDirection";
		public static final String OFFERS = "Offers";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String TOTAL_OFFER_COUNT = "TotalOfferCount";
		public static final String SESSION = "Session";
	}
	
	/**
	 * Both conversion-message keys have the same text as the matching constants in Offer, so the
	 * two groups read the same fields.
	 */
	public class SaveOfferClick {
		public static final String OFFER_ID = "OfferId";
		public static final String PUBLISHER_CURRENCY_ID = "PublisherCurrencyId";
		public static final String ACTION_URL = "ActionUrl";
		public static final String REDIRECT_URL = "RedirectUrl";
		public static final String SHORT_CONVERTION_ACTION_MESSAGE = "ShortConversionActionMessage";
		public static final String FULL_CONVERTION_ACTION_MESSAGE = "FullConversionActionMessage";
		public static final String VIDEO_URL = "VideoUrl";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String SESSION = "Session";
	}
	
	/**
	 * MSG_BOX_TITLE and MSG_BOX_DESCRIPTION have the same key text as MAAPFeaturedOffer's
	 * MESSAGE_BOX_TITLE and MESSAGE_BOX_DESCRIPTION, despite the shorter constant names.
	 */
	public class GetFeaturedOffer {
		public static final String SESSION = "Session";
		public static final String OFFER_FULL = "OfferFull";
		public static final String VIOLATIONS = "Violations";
		public static final String MSG_BOX_TITLE = "MessageBoxTitle";
		public static final String MSG_BOX_DESCRIPTION = "MessageBoxDescription";
		public static final String MESSAGES = "Messages";
	}
	
	/**
	 * CLICK_DATE maps to a key ending in Utc, which the constant name does not show. The paging
	 * and sort keys match the text in GetQualifiedOffers.
	 */
	public class GetHistory {
		public static final String ID = "Id";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String SHORT_DESCRIPTION = "ShortDesciption";
		public static final String CLICK_DATE = "ClickDateUtc";
		public static final String STATUS = "Status";
		public static final String DISPLAY_STATUS = "DisplayStatus";
		public static final String EARNINGS = "Earnings";
		public static final String DEVICE_PAYOUT_CURRENCY = "DevicePayoutCurrency";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
		public static final String SESSION = "Session";
		public static final String OFFERS = "Offers";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String OFFER_INDEX_START = "OfferIndexStart";
		public static final String OFFER_INDEX_STOP = "OfferIndexStop";
		public static final String TOTAL_OFFER_COUNT = "TotalOfferCount";
		public static final String SORT_COLUMN = "SortColumn";
		public static final String SORT_DIRECTION = "SortDirection";
	}
	
	/**
	 * This is the only static nested class here. Its SESSION_ID key is "SID", which differs from
	 * Session.SESSION_ID ("SessionId"), so the two constants are not interchangeable.
	 */
	public static class EndSession {
		public static final String SESSION_ID = "SID";
	}
	
	/**
	 * IS_OFFERWALL_ENABLED maps to a longer key than its name suggests, with an extra word.
	 * PREVIOUSE_SESSION_END_TIME maps to a key ending in Utc.
	 */
	public class CreateSession {
		public static final String DEVICE_ID = "W3iDeviceId";
		public static final String APP_ID = "AppId";
		public static final String UDIDS = "UDIDs";
		public static final String PUBLISHER_SDK_VERSION = "PublisherSDKVersion";
		public static final String IS_HACKED = "IsHacked";
		public static final String PREVIOUS_SESSION_ID = "PreviousSessionId";
		public static final String PREVIOUSE_SESSION_END_TIME = "PreviousSessionEndTimeUtc";
		public static final String OS_VERSION = "OSVersion";
		public static final String DEVICE_GENERATION_INFO = "DeviceGenerationInfo";
		public static final String IS_ON_CELLULAR = "IsOnCellular";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String SESSION = "Session";
		public static final String IS_USING_SDK = "IsUsingSdk";
		public static final String IS_OFFERWALL_ENABLED = "IsAfppOfferwallEnabled";
		public static final String PUBLISHER_USER_ID = "PublisherUserId";
		public static final String LOG = "Log";
	}
	
	/**
	 * Four keys, all repeated with identical text at the start of AppWasRunV2.
	 */
	public class AppWasRun {
		public static final String APP_ID = "AppId";
		public static final String UDIDS = "UDIDs";
		public static final String IS_HACKED = "IsHacked";
		public static final String IS_FIRST_RUN = "IsFirstRun";
	}
	
	/**
	 * The first four keys equal AppWasRun's. Campaign, Content, Medium, Source and Term are
	 * capitalised keys whose lowercase utm_-prefixed counterparts sit in AndroidMarketInputs.
	 */
	public class AppWasRunV2 {
		public static final String APP_ID = "AppId";
		public static final String UDIDS = "UDIDs";
		public static final String IS_HACKED = "IsHacked";
		public static final String IS_FIRST_RUN = "IsFirstRun";
		
		public static final String ADVERTISER_SESSION_ID = "AdvertiserSessionId";
		public static final String CAMPAIGN = "Campaign";
		public static final String CLIENT_IP = "ClientIp";
		public static final String CONTENT = "Content";
		public static final String DEVICE_ID = "W3iDeviceId";
		public static final String MEDIA_BUY_URL = "MediaBuyConversionUrl";
		public static final String MEDIUM = "Medium";
		public static final String SOURCE = "Source";
		public static final String TERM = "Term";
		public static final String ANDROID_MARKET_INPUTS = "AndroidMarketReferralInputs"; 
	}
	
	/**
	 * Lowercase, underscore-separated keys, unlike every other group. Each constant name pairs one
	 * to one with a capitalised key of the same name in AppWasRunV2.
	 */
	public class AndroidMarketInputs {
		public static final String CAMPAIGN = "utm_campaign";
		public static final String CONTENT = "utm_content";
		public static final String MEDIUM = "utm_medium";
		public static final String SOURCE = "utm_source";
		public static final String TERM = "utm_term";
	}
	
	/**
	 * UDIDS has the same text as the UDIDs key in CreateSession, AppWasRun and UDIDs.UDID.
	 */
	public class ActionTaken {
		public static final String ACTION_ID = "ActionId";
		public static final String IS_HACKED = "IsHacked";
		public static final String UDIDS = "UDIDs";
	}
	
	/**
	 * Shares Id, ExternalCurrencyId and DisplayName with PublisherCurrency, but carries Amount in
	 * place of IsDefault and DevicePayoutAmount.
	 */
	public class Balance {
		public static final String ID = "Id";
		public static final String EXTERNAL_CURRENCY_ID = "ExternalCurrencyId";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String AMOUNT = "Amount";
	}
	
	/**
	 * Its key is "SessionId", not the "SID" used by EndSession.
	 */
	public class Session {
		public static final String SESSION_ID = "SessionId";
	}
	
	/**
	 * Two timestamp keys sit alongside the balance list: a current one and a previous one.
	 */
	public class GetDeviceBalance {
		public static final String SESSION = "Session";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String BALANCES = "Balances";
		public static final String BALANCE_DATE_TIME = "BalanceDateTime";
		public static final String PREVIOUS_BALANCE_DATE_TIME = "PreviousBalanceDateTime";
	}
	
	/**
	 * BALANCE_DATE_TIME has the same text as in GetDeviceBalance.
	 */
	public class RedeemBalance {
		public static final String SESSION = "Session";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String RECEIPT_ID = "ReceiptId";
		public static final String BALANCE_DATE_TIME = "BalanceDateTime";
	}
	
	/**
	 * Mixes key names (Type, Value, UDIDs) with short numeric codes kept as strings. The five
	 * codes are all different from one another, so no two constants share a value.
	 */
	public class UDIDs {
		public static final String TYPE = "Type";
		public static final String W3I_DEVICE_ID = "7";
		public static final String DEVICE_ID = "3";
		public static final String ANDROID_ID = "4";
		public static final String VALUE = "Value";
		public static final String UDID = "UDIDs";
		public static final String SERIAL_NUMBER = "5";
		public static final String WLAN_MAC = "6";
	}
	
	/**
	 * Publisher and advertiser session keys are kept apart here. STORE_TRANSACTION_TIME maps to a
	 * key ending in Utc.
	 */
	public class InAppBilling {
		public static final String PUBLISHER_SESSION = "PublisherSessionId";
		public static final String ADVERTISER_SESSION = "AdvertiserSessionId";
		public static final String COST_PER_ITEM = "CostPerItem";
		public static final String CURRENCY_LOCALE = "CurrencyLocale";
		public static final String STORE_PRODUCT_ID = "StoreProductId";
		public static final String PRODUCT_TITLE = "ProductTitle";
		public static final String STORE_TRANSACTION_ID = "StoreTransactionId";
		public static final String STORE_TRANSACTION_TIME = "StoreTransactionTimeUtc";
		public static final String QUANTITY = "Quantity";
		public static final String IS_SUCCESSFUL = "IsSuccessful";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String LOG = "Log";
	}
	
	/**
	 * A subset of Offer's keys. SHORT_CONVERTION_MESSAGE has the same text as
	 * Offer.SHORT_CONVERTION_ACTION_MESSAGE despite the shorter name.
	 */
	public class CTAOffer {
		public static final String ID = "Id";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String LARGE_ICON_URL = "LargeIconUrl";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
		public static final String SHORT_CONVERTION_MESSAGE = "ShortConversionActionMessage";
	}
	
	/**
	 * OFFER_ID and OFFERS are distinct keys: a single id versus a list.
	 */
	public class GetCTAOffers {
		public static final String OFFER_ID = "OfferId";
		public static final String OFFERS = "Offers";
		public static final String SESSION = "Session";
		public static final String LOG = "Log";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
	}
	
	/**
	 * PARENT_OFFER maps to "ParentOfferId", while OFFER_ID maps to "OfferId".
	 */
	public class CTAOfferClick {
		public static final String SESSION = "Session";
		public static final String OFFER_ID = "OfferId";
		public static final String PARENT_OFFER = "ParentOfferId";
		public static final String REDIRECT_URL = "RedirectUrl";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String LOG = "Log";
	}
	
	/**
	 * PARENT_OFFER_ID maps to "OfferId", not "ParentOfferId", so go by the value when matching
	 * against CTAOfferClick.PARENT_OFFER or StringConstants.
	 */
	public class CVOParams {
		public static final String PARENT_OFFER_ID = "OfferId";
		public static final String ACTION_URL = "ActionUrl";
		public static final String VIDEO_URL = "VideoUrl";
		public static final String CURRENCY_ID = "CurrencyId";
	}
	
	/**
	 * Same keys as GetFeaturedOffer plus Log and a remaining-count key whose text is
	 * "RemainingViewCount".
	 */
	public class MAAPFeaturedOffer {
		public static final String SESSION = "Session";
		public static final String OFFER_FULL = "OfferFull";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String LOG = "Log";
		public static final String MESSAGE_BOX_TITLE = "MessageBoxTitle";
		public static final String MESSAGE_BOX_DESCRIPTION = "MessageBoxDescription";
		public static final String REMAINING_COUNT = "RemainingViewCount";
	}
	
	/**
	 * Same shape as CTAOfferClick but without a parent-offer key.
	 */
	public class MAAPSaveOfferClick {
		public static final String SESSION = "Session";
		public static final String OFFER_ID = "OfferId";
		public static final String REDIRECT_URL = "RedirectUrl";
		public static final String VIOLATIONS = "Violations";
		public static final String MESSAGES = "Messages";
		public static final String LOG = "Log";
	}
	
	
	/**
	 * The paths carry no scheme or host, so a base must be put in front.
	 * ServerConfig.applyConfiguration does this for any string not already starting with its base.
	 */
	public class URLS {
		
		//MAAP URLs
		public static final String MAAP_FEATURED_OFFER = "PublicServices/MaapApiRestV1.svc/Offer/Featured/Get";
		public static final String MAAP_SAVE_OFFER_CLICK = "PublicServices/MaapApiRestV1.svc/Device/Offer/Click/Put";
		/**
		 * Ends with "SessionId=", so the caller appends the id directly. For example, appending
		 * abc gives "Maap?SessionId=abc". No escaping happens here.
		 */
		public static final String WEB_OFFERWALL_URL_MAAP = "Maap?SessionId="; 
		
		//AFPP URLs
		public static final String GET_QUALIFIED_OFFERS = "PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";
		public static final String SAVE_OFFER_CLICK = "PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put";
		public static final String GET_FEATURED_OFFER = "PublicServices/AfppApiRestV1.svc/Offer/Featured/Get";
		public static final String GET_DEVICE_HISTORY = "PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get";
		public static final String GET_DEVICE_BALANCE = "PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get";
		public static final String REDEEM_BALANCE = "PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put";
		public static final String WEB_OFFERWALL_URL_AFPP = "Afpp?SessionId="; 
		
		//CTA URLs
		public static final String CTA_OFFER_CLICK = "PublicServices/CtaApiRestV1.svc/Device/Offer/Click/Put";
		public static final String GET_CTA_OFFERS = "PublicServices/CtaApiRestV1.svc/Offer/Qualified/Get";
		
		//Mobile tracking URLS
		public static final String ACTION_TAKEN = "PublicServices/MobileTrackingApiRestV1.svc/ActionTaken/Put";
		public static final String APP_WAS_RUN = "PublicServices/MobileTrackingApiRestV1.svc/AppWasRun/Put";
		public static final String APP_WAS_RUN_V2 = "PublicServices/MobileTrackingApiRestV1.svc/AppWasRunV2/Put";
		public static final String CREATE_SESSION = "PublicServices/MobileTrackingApiRestV1.svc/Session/Get";
		public static final String END_SESSION = "PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put";
		public static final String IN_APP_PURCHASE = "PublicServices/MobileTrackingApiRestV1.svc/InAppPurchase/Put";
		
	}
}
