/*
 * Builds the request bodies for the publisher server by filling a request-data object, or an
 * ordered map, and serializing it with JsonParserFactory's Gson, so any Drawable field is left
 * out. The session is read from SessionManager at the moment each body is built, and is null when
 * no session is held. Serialization errors are logged and turned into null by toJson.
 * getCreateSessionRequest also catches errors while it gathers device and network data. The
 * create, end and redeem builders are instance methods; the rest are static.
 */
package com.w3i.offerwall.manager;

import com.w3i.advertiser.AdvertiserSessionManager;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.JsonRequestManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.JsonRequestConstants;
import com.w3i.common.Log;
import com.w3i.common.Version;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.CreateSessionRequestData;
import com.w3i.offerwall.business.EndSessionRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetHistoryRequestData;
import com.w3i.offerwall.business.GetQualifiedOffersRequestData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.SaveOfferClickRequestData;
import com.w3i.offerwall.maap.MAAPSaveOfferClickRequestData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON bodies of the publisher's requests. Every body but CreateSession's and the
 * purchase's carries the current session; the publisher's app and user id come from
 * PublisherSharedDataManager. A body that cannot be built is null.
 */
public class PublisherJsonRequestManager extends JsonRequestManager {

	public PublisherJsonRequestManager() {
		super(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
	}

	/**
	 * The whole build sits in one try, so an exception while reading device or network state is
	 * logged and yields null instead of reaching the caller.
	 */
	public String getCreateSessionRequest() {
		try {
			Device device = DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext());
			CreateSessionRequestData data = new CreateSessionRequestData();
			data.setUdids(generateUdidJsonCollection());
			data.setAppId(PublisherSharedDataManager.getAppId());
			data.setPublisherUserId(PublisherSharedDataManager.getUserId());
			data.setOsVersion(device.getOsVersion());
			data.setDeviceGenerationInfo(device.getDeviceName());
			data.setPublisherSDKVersion(Version.PUBLISHER);
			data.setHacked(device.isHacked());
			data.setOnCellular(NetworkConnectionManager.getInstance().isOnCellular());
			data.setUsingSDK(device.isUsingSdk());
			// Both previous-session values come from SessionManager.clearSession and stay null
			// until a session has been cleared in this process.
			data.setPreviousSessionId(SessionManager.getPreviousSessionId());
			data.setPreviousSessionEndTime(SessionManager.getPreviousSessionEndTime());
			return JsonParserFactory.gson.toJson(data);
		} catch (Exception e) {
			Log.e("PublisherJsonRequestManager: cannot build the CreateSession body", e);
			return null;
		}
	}

	public String getEndSessionRequest() {
		EndSessionRequestData data = new EndSessionRequestData();
		// SessionManager.getSessionId returns 0 without a session, so this body then carries id 0
		// rather than a null session.
		data.setSessionID(SessionManager.getSessionId());
		return toJson(data);
	}

	public String getRedeemCurrencyRequest(GetDeviceBalanceResponseData balance) {
		GetDeviceBalanceRequestData data = new GetDeviceBalanceRequestData();
		data.setSession(SessionManager.getSession());
		// balance must not be null; a null balance throws here, before toJson's catch can turn the
		// failure into null.
		data.setBalanceDateTime(balance.getBalanceDateTime());
		return toJson(data);
	}

	public static String getAvailableDeviceBalanceRequest() {
		GetDeviceBalanceRequestData data = new GetDeviceBalanceRequestData();
		data.setSession(SessionManager.getSession());
		return toJson(data);
	}

	/**
	 * This and getMAAPFeaturedOfferBody produce the same one-key map holding only the session.
	 */
	public static String getFeaturedOfferRequest() {
		return toJson(sessionBody());
	}

	public static String getMAAPFeaturedOfferBody() {
		return toJson(sessionBody());
	}

	public static String getQualifiedOffersRequest(OfferDownloadParams params) {
		GetQualifiedOffersRequestData data = new GetQualifiedOffersRequestData();
		data.setSession(SessionManager.getSession());
		// OfferDownloadParams.getSortOrder always returns 1, so only the start, stop and sort
		// column vary between offer pages.
		data.setGetQualifiedOffersInputs(params.getStart(), params.getStop(), params.getSortColumn(), params.getSortOrder());
		return toJson(data);
	}

	public static String getHistoryBody(HistoryDownloadParams params) {
		GetHistoryRequestData data = new GetHistoryRequestData();
		data.setSession(SessionManager.getSession());
		data.setOfferIndexStart(params.getStart());
		data.setOfferIndexStop(params.getStop());
		data.setSortColumn(params.getSortColumn());
		data.setSortDirection(params.getSortOrder());
		return toJson(data);
	}

	public static String getSaveOfferClickRequest(OfferBasic offer) {
		SaveOfferClickRequestData data = new SaveOfferClickRequestData();
		data.setSession(SessionManager.getSession());
		data.setOfferId(offer.getId());
		// With no selected currency the id is null; the shared Gson is built without
		// serializeNulls, so the field is left out of the JSON entirely.
		data.setPublisherCurrencyId(offer.getSelectedCurrency() == null ? null : offer.getSelectedCurrency().getId());
		return toJson(data);
	}

	public static String getMAAPSaveOfferClickBody(OfferBasic offer) {
		MAAPSaveOfferClickRequestData data = new MAAPSaveOfferClickRequestData();
		data.setSession(SessionManager.getSession());
		data.setOfferId(offer.getId());
		return toJson(data);
	}

	public static String getCTAOffersBody(long offerId) {
		Map<String, Object> body = sessionBody();
		// offerId is added as a boxed long and written as a JSON number.
		body.put(JsonRequestConstants.GetCTAOffers.OFFER_ID, offerId);
		return toJson(body);
	}

	public static String getCTAOfferClickBody(CTAOffer offer) {
		Map<String, Object> body = sessionBody();
		body.put(JsonRequestConstants.CTAOfferClick.OFFER_ID, offer.getOfferId());
		// The parent offer id is whatever was stamped onto the CTAOffer before the click;
		// ComplexVideoOfferActivity sets it from its intent.
		body.put(JsonRequestConstants.CTAOfferClick.PARENT_OFFER, offer.getParentOfferId());
		return toJson(body);
	}

	/** The purchase record for the InAppPurchase call, with the publisher and advertiser sessions. */
	public static String getInAppBillingBody(String storeProductId, String storeTransactionId, String storeTransactionTimeUTC, float costPerItem,
			String currencyLocale, int quantity, String productTitle) {
		// Insertion order is kept, so keys serialize in the order listed. Both session ids are
		// taken straight from AdvertiserSessionManager and written as stored, not wrapped in a
		// Session object.
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put(JsonRequestConstants.InAppBilling.PUBLISHER_SESSION, AdvertiserSessionManager.getPublisherSession());
		body.put(JsonRequestConstants.InAppBilling.ADVERTISER_SESSION, AdvertiserSessionManager.getAdvertiserSession());
		body.put(JsonRequestConstants.InAppBilling.STORE_PRODUCT_ID, storeProductId);
		body.put(JsonRequestConstants.InAppBilling.STORE_TRANSACTION_ID, storeTransactionId);
		body.put(JsonRequestConstants.InAppBilling.STORE_TRANSACTION_TIME, storeTransactionTimeUTC);
		body.put(JsonRequestConstants.InAppBilling.COST_PER_ITEM, costPerItem);
		body.put(JsonRequestConstants.InAppBilling.CURRENCY_LOCALE, currencyLocale);
		body.put(JsonRequestConstants.InAppBilling.QUANTITY, quantity);
		body.put(JsonRequestConstants.InAppBilling.PRODUCT_TITLE, productTitle);
		return toJson(body);
	}

	/**
	 * The key constant belongs to GetFeaturedOffer, but every map-based body uses it: the
	 * featured, MAAP featured, CTA offers and CTA click bodies.
	 */
	private static Map<String, Object> sessionBody() {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put(JsonRequestConstants.GetFeaturedOffer.SESSION, SessionManager.getSession());
		return body;
	}

	/**
	 * The catch only covers serialization; exceptions while filling the data object propagate to
	 * the caller.
	 */
	private static String toJson(Object data) {
		try {
			return JsonParserFactory.gson.toJson(data);
		} catch (Exception e) {
			Log.e("PublisherJsonRequestManager: cannot build a request body", e);
			return null;
		}
	}
}
