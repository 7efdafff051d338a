/*
 * Each handle method turns one kind of server reply into SDK state or screens. parse reads the
 * Response body as JSON into that reply's data class. The handler then fills a singleton manager
 * (session, offers, history, banner), opens a screen, or passes the server's messages to
 * DialogManager. Balances take two round trips: handleGetDeviceBalance asks ServerRequestManager
 * to redeem and passes its own parsed data along. handleRedeemCurrency later receives that data
 * and hands its balances to the host's listener.
 */
package com.w3i.offerwall.communication;

import android.content.Context;

import com.w3i.common.Log;
import com.w3i.common.Message;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.common.Violation;
import com.w3i.offerwall.Constants;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iCurrencyListenerV2;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.CTAOfferClickResponseData;
import com.w3i.offerwall.business.DeviceHistoryResponseData;
import com.w3i.offerwall.business.GetCTAOffersResponseData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SaveOfferClickResponseData;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.maap.MAAPFeaturedOfferResponseData;
import com.w3i.offerwall.maap.MAAPSaveOfferClickResponseData;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.BannerManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's replies into SDK state, screens and listener calls, on the UI thread. A reply
 * that does not parse throws, so that ServerRequestManager takes its failure path.
 */
public class ServerResponseHandler implements IServerResponseHandler {

	public ServerResponseHandler() {
	}

	public void handleCreateSession(Response response) {
		// A reply without a session stores null here, whereas CreateSessionResponse stores only a
		// non-null session.
		SessionManager.setSession(parse(response, SessionResponseData.class).getSession());
	}

	/**
	 * The end-session reply is not read at all.
	 */
	public void handleEndSession(Response response) {
	}

	/**
	 * Only logs; the reply body is not parsed.
	 */
	public void handleActionTaken(Response response, Context context) {
		Log.d("ServerResponseHandler: action taken");
	}

	public void handleGetQualifiedOffers(Response response, Context context) {
		GetQualifiedOffersResponseData data = parse(response, GetQualifiedOffersResponseData.class);
		OfferManager offers = OfferManager.getInstance();
		// Offers are appended to what OfferManager already holds, so pages accumulate; a missing
		// Offers list adds nothing.
		if (data.getOffers() != null) {
			for (OfferBasic offer : data.getOffers()) {
				offers.add(offer);
			}
		}
		// Without TotalOfferCount, the count held so far becomes the maximum. For example, 20
		// offers held after this page and no total gives a maximum of 20.
		offers.setMaxItemsAvailable(data.getTotalOfferCount() == null ? offers.size() : data.getTotalOfferCount());
		// A null action type is passed, as no SDK action waits on this reply.
		showMessages(context, data.getMessages(), data.getViolations(), null);
	}

	public void handleGetHistory(Response response) {
		DeviceHistoryResponseData data = parse(response, DeviceHistoryResponseData.class);
		HistoryManager history = HistoryManager.getInstance();
		if (data.getOfferHistories() != null) {
			for (GetOfferHistoryResponseData item : data.getOfferHistories()) {
				history.add(item);
			}
		}
		// Same fallback as for offers; history replies show no messages.
		history.setMaxItemsAvailable(data.getTotalOfferCount() == null ? history.size() : data.getTotalOfferCount());
	}

	/**
	 * A video offer opens the complex video screen; otherwise the user goes to the redirect URL
	 * (or the action URL) the server answered; without either, its messages are shown.
	 */
	public void handleSaveOfferClick(Context context, Response response, OfferBasic offer, Integer actionCode) {
		// The finally block turns clicks back on along every path, including a throw from parse or
		// from starting a screen.
		try {
			SaveOfferClickResponseData data = parse(response, SaveOfferClickResponseData.class);
			// The redirect URL wins over the action URL when both are present.
			String url = data.getRedirectURL() != null ? data.getRedirectURL() : data.getActionUrl();
			// The video screen needs both URLs. For example, a video URL with no action URL but a
			// redirect URL goes to moveToMarket instead.
			if (data.getVideoUrl() != null && data.getActionUrl() != null) {
				// An offer with no selected currency passes a null currency id.
				String currencyId = offer.getSelectedCurrency() == null ? null : offer.getSelectedCurrency().getId();
				new ActivityManager().startComplexVideoOfferActivity(context, data.getVideoUrl(), data.getActionUrl(), currencyId, offer.getId(), actionCode);
			} else if (url != null) {
				new ActivityManager().moveToMarket(context, url, actionCode);
			} else {
				showMessages(context, data.getMessages(), data.getViolations(), actionCode);
			}
		} finally {
			OfferClickManager.enableClick();
		}
	}

	public void handleMAAPSaveOfferClick(Context context, Response response, Integer actionCode, OfferBasic offer) {
		MAAPSaveOfferClickResponseData data = parse(response, MAAPSaveOfferClickResponseData.class);
		// Unlike handleSaveOfferClick, only the redirect URL is considered here.
		if (data.getRedirectUrl() != null) {
			new ActivityManager().moveToMarket(context, data.getRedirectUrl(), actionCode);
		} else {
			showMessages(context, data.getMessages(), data.getViolations(), actionCode);
		}
	}

	/**
	 * Shows the featured offer the way the publisher's featured-offer type says: 0 a dialog, 1 the
	 * description screen, 2 the banner, 3 not at all. The featured-alert listener hears whether an
	 * offer came.
	 */
	public void handleGetFeaturedOffer(Response response, Context context) {
		GetFeaturedOfferResponseData data = parse(response, GetFeaturedOfferResponseData.class);
		OfferFull offer = data.getOfferFull();
		int type = PublisherSharedDataManager.getFeaturedOfferType();
		if (offer == null) {
			// With no offer, the interstitial type reports as an interstitial and every other type
			// as an alert. For example, the banner type with no offer reports
			// TYPE_INCENTED_FEATURED_ALERT.
			showMessages(context, data.getMessages(), data.getViolations(),
					type == Constants.FEATURED_OFFER_TYPE_INTERSTITIAL ? W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL : W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT);
		} else if (type == Constants.FEATURED_OFFER_TYPE_DIALOG) {
			DialogManager.getInstance().showFeaturedOfferDialog(context, data);
		} else if (type == Constants.FEATURED_OFFER_TYPE_INTERSTITIAL) {
			new ActivityManager().startOfferDescriptionActivity(context, offer, W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL);
		} else if (type == Constants.FEATURED_OFFER_TYPE_BANNER) {
			BannerManager.setBannerOffer(offer);
		}
		// Reached for every type and outcome. It reports true whenever an offer came, even for
		// type 3, which shows nothing.
		ResponseListener listener = PublisherSharedDataManager.getFeaturedAlertListener();
		if (listener != null) {
			listener.onComplete(offer != null);
		}
	}

	public void handleGetFeaturedOfferBanner(Response response) {
		OfferFull offer = parse(response, GetFeaturedOfferResponseData.class).getOfferFull();
		// Throwing leaves BannerManager's current offer in place and sends the reply down the
		// failure path.
		if (offer == null) {
			throw new IllegalStateException("No banner offer");
		}
		BannerManager.setBannerOffer(offer);
	}

	public void handleMAAPFeaturedOfferResponse(Context context, Response response) {
		DialogManager.getInstance().showMAAPFeaturedOfferDialog(context, parse(response, MAAPFeaturedOfferResponseData.class));
	}

	/** Redeems the balances the server holds for the device; true when a redeem was started. */
	public boolean handleGetDeviceBalance(Response response, Context context, W3iListener listener, boolean showProgress) {
		GetDeviceBalanceResponseData data = parse(response, GetDeviceBalanceResponseData.class);
		// A null or empty list starts no redeem.
		if (data.getBalances() != null && data.getBalances().size() > 0) {
			ServerRequestManager.getInstance().redeemCurrency(data, listener, context, showProgress);
			return true;
		}
		// With progress shown, the user sees the server's messages. Otherwise the currency action
		// is simply marked complete.
		if (showProgress) {
			showMessages(context, data.getMessages(), data.getViolations(), W3iSDKResult.TYPE_CURRENCY_DIALOG);
		} else {
			SDKResultManager.actionComplete(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
		return false;
	}

	/** Gives the redeemed balances to the host's currency listener and shows the server's messages. */
	public void handleRedeemCurrency(Response response, Context context, W3iListener listener, GetDeviceBalanceResponseData data, boolean showProgress) {
		RedeemDeviceBalanceResponseData redeemed = parse(response, RedeemDeviceBalanceResponseData.class);
		// The balances come from the earlier balance reply passed in, not from the redeem reply. A
		// listener of any other type, or null, gets no callback.
		if (listener instanceof W3iCurrencyListener) {
			((W3iCurrencyListener) listener).onRedeem(data.getBalances());
		} else if (listener instanceof W3iCurrencyListenerV2) {
			((W3iCurrencyListenerV2) listener).onRedeem(null, data.getBalances());
		}
		if (showProgress) {
			showMessages(context, redeemed.getMessages(), redeemed.getViolations(), W3iSDKResult.TYPE_CURRENCY_DIALOG);
		} else {
			SDKResultManager.actionComplete(W3iSDKResult.TYPE_CURRENCY_DIALOG);
		}
	}

	public void handleGetCTAOffers(Response response, OnGetCTAOffersCompletedListener listener) {
		GetCTAOffersResponseData data = parse(response, GetCTAOffersResponseData.class);
		if (listener != null) {
			// Success means only that Offers was present; an empty list still reports true.
			listener.onCompletion(data.getOffers() != null, data.getOffers());
		}
	}

	/** Sends the user to the CTA offer's redirect URL; ServerRequestManager tells the listener. */
	public void handleCTAOfferClick(Response response, OnTaskCompletedListener listener) {
		// A reply without a redirect URL does nothing here.
		String url = parse(response, CTAOfferClickResponseData.class).getRedirectUrl();
		if (url != null) {
			// No context is passed to this handler, so the publisher's stored context is used.
			new ActivityManager().moveToMarket(PublisherSharedDataManager.getContext(), url);
		}
	}

	private static <T> T parse(Response response, Class<T> type) {
		// A null result from the parser, whether from a missing or unreadable body, becomes an
		// exception here, so no handler works on null data.
		T data = JsonParserFactory.parse(response.getResponse(), type);
		if (data == null) {
			throw new IllegalStateException("No " + type.getSimpleName() + " in the reply");
		}
		return data;
	}

	/** Shows the server's messages and violations; without any, the action is complete. */
	private static void showMessages(Context context, List<Message> messages, List<Violation> violations, Integer actionType) {
		// Null lists become empty ones, so DialogManager always receives two lists.
		DialogManager.getInstance().showMessagesDialog(context, messages == null ? new ArrayList<Message>() : messages,
				violations == null ? new ArrayList<Violation>() : violations, actionType);
	}
}
