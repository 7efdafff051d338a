package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;

/**
 * Callbacks that turn raw server Responses into SDK state and listener calls. There is one method
 * for each request type in IServerRequestManager, plus the MAAP and CTA variants. Each handler
 * receives the Response that its matching request produced. Handlers that carry a showProgress
 * flag get the same value the request was sent with, so any progress dialog shown for the request
 * can be closed consistently. handleGetDeviceBalance is the only handler that returns a value; its
 * boolean result is left to the implementation. The CTA handlers report their outcome through the
 * listener passed in rather than through a return value, so implementations must call that
 * listener on both success and failure, or callers wait for ever. Note that handleSaveOfferClick
 * and handleMAAPSaveOfferClick take the Context first and the Response second, the reverse of most
 * other handlers here, so check the argument order when calling them.
 */
public interface IServerResponseHandler {

	/**
	 * Handle create session response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 */
	void handleCreateSession(Response response);

	/**
	 * Handle end session response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 */
	void handleEndSession(Response response);

	/**
	 * Handle get history response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 */
	void handleGetHistory(Response response);

	/**
	 * Process the currency redemption.
	 * 
	 * @param response
	 *            {@link Response}
	 * @param context
	 *            {@link Context}
	 * @param listener
	 *            {@link W3iListener}
	 * @param data
	 *            {@link GetDeviceBalanceResponseData}
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void handleRedeemCurrency(Response response, Context context,
			W3iListener listener, GetDeviceBalanceResponseData data,
			boolean showProgress);

	/**
	 * Handle get device balance response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 * @param context
	 *            {@link Context}
	 * @param listener
	 *            {@link W3iListener}
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 * @return <code>boolean</code>
	 */
	boolean handleGetDeviceBalance(Response response, Context context,
			W3iListener listener, boolean showProgress);

	/**
	 * Handle action taken response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 * @param context
	 *            {@link Context}
	 */
	void handleActionTaken(Response response, Context context);

	/**
	 * Handle save offer click response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 * @param context
	 *            {@link Context}
	 * @param offerBasic
	 *            {@link OfferBasic}
	 * @param actionCode
	 *            {@link Integer}
	 * 
	 */
	void handleSaveOfferClick(Context context, Response response,
			OfferBasic offerBasic, Integer actionCode);
	
	/**
	 * Process MAAP save offer click response information from server.
	 * 
	 * @param context {@link Context}
	 * @param response {@link Response}
	 * @param actionCode {@link Integer}
	 */
	void handleMAAPSaveOfferClick(Context context, Response response, Integer actionCode, OfferBasic offer);

	/**
	 * Handle get featured offer response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 * @param context
	 *            {@link Context}
	 */
	void handleGetFeaturedOffer(Response response, Context context);

	/**
	 * Handle get featured offer banner response from server.
	 * 
	 * @param response
	 *            {@link Response}
	 * 
	 */
	void handleGetFeaturedOfferBanner(Response response);
		
	/**
	 * Process response information from server.
	 * 
	 * @param response {@link Response}
	 * @param context {@link Context}
	 */
	void handleGetQualifiedOffers(Response response, Context context);

	/**
	 * Process MAAP Featured offer response information from server.
	 * 
	 * @param context {@link Context}
	 * @param response {@link Response}
	 */
	void handleMAAPFeaturedOfferResponse(Context context, Response response);
	
	/**
	 * Handle The response from MAAP server to get List of CTA offers from MAAP API.
	 * 
	 * @param response {@link Response} Response Object with CTA Offers.
	 * @param listener {@link OnGetCTAOffersCompletedListener} Event Listener raised after processing response from MAAP Server.
	 */
	void handleGetCTAOffers(Response response,
			final OnGetCTAOffersCompletedListener listener);
	
	/**
	 * Process the response information from MAAP Server regarding a click on CTA offers.
	 * 
	 * @param response {@link Response} Response Object.
	 * @param listener {@link OnTaskCompletedListener} Event listener after processing the response.
	 */
	void handleCTAOfferClick(Response response,
			final OnTaskCompletedListener listener);
}
