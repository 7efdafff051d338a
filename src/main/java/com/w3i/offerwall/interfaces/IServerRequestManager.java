package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.OfferDownloadParams;

/**
 * Implementation for Server Request Manager.
 * 
 */
public interface IServerRequestManager {
	
	/**
	 * Create session with the server.
	 * On callback, update session status.
	 */
	void createSession();

	/**
	 * Create session with the server.
	 * On callback, update session status.
	 * 
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener} The event listener.
	 */
	void createSession(OnTaskCompletedListener onCompleteListener, W3iSDKResult result, Integer type);
	
	/**
	 * Create session with the server.
	 * On callback, update session status.
	 */
	void createSession(W3iSDKResult result, Integer type);

	/**
	 * Ends session with the server.
	 */
	void endSession();

	/**
	 * Terminates session with the server. Also uses a
	 * {@link OnTaskCompletedListener}.
	 * 
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener} The task complete listener.
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void endSession(OnTaskCompletedListener onCompleteListener,
			boolean showProgress);

	/**
	 * Get offer history
	 * 
	 * @param context
	 *            {@link Context}
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener}
	 */
	void getHistory(Context context, OnTaskCompletedListener onCompleteListener);

	/**
	 * Actions taken by the device
	 * 
	 * @param offerType
	 *            Type of the offer.
	 * @param context
	 *            {@link Context}
	 */
	void actionTaken(String offerType, Context context);

	/**
	 * Actions taken by the device
	 * 
	 * @param offerType
	 *            Type of the offer.
	 * @param context
	 *            {@link Context}
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener}
	 */
	void actionTaken(String offerType, Context context,
			OnTaskCompletedListener onCompleteListener);

	/**
	 * Get featured offer
	 * 
	 * @param context
	 *            {@link Context}
	 */
	void getFeaturedOffer(Context context);

	/**
	 * Get featured offer
	 * 
	 * @param context
	 *            {@link Context}
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener}
	 */
	void getFeaturedOffer(Context context,
			OnTaskCompletedListener onCompleteListener);

	/**
	 * Save CTA Offer click
	 */
	void saveOfferClick(Context context, OfferBasic offer, Integer actionType,
			OnTaskCompletedListener onCompleteListener);
	
	/**
	 * Request every offer click.
	 */
	void saveOfferClick(Context context, OfferBasic offer, Integer actionType);

	/**
	 * Redeem currency.
	 * 
	 * @param balanceData
	 *            {@link GetDeviceBalanceResponseData}
	 * @param listener
	 *            {@link W3iListener}
	 * @param context
	 *            {@link Context}
	 * @param onCompleteListener
	 *            {@link OnTaskCompletedListener}
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void redeemCurrency(GetDeviceBalanceResponseData balanceData,
			W3iListener listener, Context context,
			OnTaskCompletedListener onCompleteListener, boolean showProgress);

	/**
	 * Redeem currency.
	 * 
	 * @param balanceData
	 *            The device's balance data.
	 * @param w3iListener
	 *            {@link W3iListener} The listener to be notified regarding a redemption event.
	 * @param context
	 *            {@link Context}
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void redeemCurrency(GetDeviceBalanceResponseData balanceData,
			W3iListener w3iListener, Context context, boolean showProgress);
	
	/**
	 * Get the device's balance.
	 *
	 * @param context
	 *            {@link Context}
	 * @param listener
	 *            {@link W3iListener}
	 * @param taskCompleteListener
	 *            {@link OnTaskCompletedListener}
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void getDeviceBalance(Context context, W3iListener listener,
			OnTaskCompletedListener taskCompleteListener, boolean showProgress);

	/**
	 * Get the device's balance.
	 * 
	 * @param context
	 *            {@link Context}.
	 * @param w3iListener
	 *            {@link W3iListener}. The listener to be notified about the balance.
	 * @param showProgress
	 *            A <code>boolean</code> that determines if we should show a progress dialog when
	 *            sending the server request.
	 */
	void getDeviceBalance(Context context, W3iListener w3iListener,
			boolean showProgress);

	/**
	 * Return all available Qualified Offers.
	 * This method accepts a listener that will be notified about process completed (Success or failure).
	 * 
	 * @param listener {@link ProcessCompleteListener}
	 */
	void getQualifiedOffers(Context context, OfferDownloadParams param,
			ProcessCompleteListener listener);
	
	/**
	 * Executes queued requests.
	 */
	void executePendingRequests();
	
	/**
	 * Release stored resources.
	 */
	void release();

}
