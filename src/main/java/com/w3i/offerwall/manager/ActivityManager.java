package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.w3i.common.Log;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.Constants;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.ui.ComplexVideoOfferActivity;
import com.w3i.offerwall.ui.HistoryActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;
import com.w3i.offerwall.ui.WebOfferwallActivity;

/**
 * Class that deals with all
 * of the routing done in the
 * SDK.
 * 
 *
 */
public class ActivityManager {
	
	/**
	 * Starts the complex video offer screen; extras are keyed by fixed names the target activity
	 * reads, so "CurencyId" keeps its spelling and "IsFeatured" carries the action type, possibly
	 * null.
	 */
	public void startComplexVideoOfferActivity(Context context, String videoUrl, String actionUrl, String currencyId, long parentOfferId, Integer actionType) {
		try {
			Intent intent = new Intent(context, ComplexVideoOfferActivity.class);
			// A non-activity context has no task to join, so the new-task flag is added only when
			// the caller passed the application context itself.
			if (context.getApplicationContext() == context)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //start the activity in its own task.

			intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL, videoUrl);
			intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL, actionUrl);
			intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, parentOfferId);
			intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID, currencyId);
			intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_IS_FEATURED, actionType);
			context.startActivity(intent);
		} catch (Exception exception) {
			Log.e("ActivityManager: Unexpected exception caught in startComplexVideoOffer()", exception);

			// On failure, banner, alert and interstitial types are reported complete so the host
			// is not left waiting for a video that never opened; other types, or a null type,
			// report nothing.
			if (actionType != null && (actionType == W3iSDKResult.TYPE_INCENTED_BANNER
					|| actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT
					|| actionType == W3iSDKResult.TYPE_NON_INCENTED_BANNER
					|| actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL
					|| actionType == W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT
					|| actionType == W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL)
				)
				SDKResultManager.actionComplete(actionType);
		}
	}
	
	/**
	 * Starts the HistoryActivity
	 * to show the user used 
	 * store offers.
	 * 
	 * @param context
	 */
	public void startHistoryActivity(Context context) {
		try {
			Intent intent = new Intent(context, HistoryActivity.class); 
			if (context == context.getApplicationContext())
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //start the activity in its own task.
			
			context.startActivity(intent);
		} catch (Exception exception) {
			Log.e("ActivityManager: Unexpected exception caught in startHistoryActivty()", exception);
			// A failure here is reported as completing the native offerwall action, not as a
			// failure.
			SDKResultManager.actionComplete(W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL);
		}
	}
	
	
	/**
	 * Starts the activity that shows an offer description for featured offer.
	 * @param context activity from where the activity has been started.
	 * @param anOffer offer to be showed
	 * @param actionType Type of the offer that is now shown.
	 */
	public void startOfferDescriptionActivity(Context context, OfferBasic anOffer, Integer actionType) {
		try {
			// start offer description activity
			Intent intent = new Intent(context, OfferDescriptionActivity.class);
			// Unlike the other starters, the new-task flag is always set here, whatever kind of
			// context is passed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("offerType", actionType);
			// The offer is handed over through a static field rather than the intent; it stays set
			// after a failed start and is overwritten by the next call.
			OfferDescriptionActivity.transitOffer = anOffer;
			context.startActivity(intent);	
			
		} catch (Exception exception) {
			Log.e("ActivityManager: Unexpected exception caught in startOfferDescriptionActivity()", exception);
			
			// Banner types are not listed here, so a failed description start for a banner reports
			// nothing.
			if (actionType != null && (actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT
				|| actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL
				|| actionType == W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT
				|| actionType == W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL)
			)
				SDKResultManager.actionComplete(actionType);
		}
	}
	
	/**
	 * Method used to send user to the market to download/update offer.
	 * @param context Used for starting the market.
	 * @param packageNameForMarket Offer URI.
	 */
	public void moveToMarket(Context context, String packageNameForMarket) {
		// With no action type, no result is ever sent.
		moveToMarket(context, packageNameForMarket, null);
	}
	
	
	public void moveToMarket(Context context, String packageNameForMarket, Integer actionType) {
		W3iSDKResult result;
		try {
			// The string is parsed as a full URI, not wrapped as a package name, so it must
			// already be a market or web link.
			Intent moveToMarket = new Intent(Intent.ACTION_VIEW); 
			moveToMarket.setData(Uri.parse(packageNameForMarket));
			moveToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // start the activity in its own task.
			context.startActivity(moveToMarket);
			
			// Success means the user is leaving the app; a failed start is reported as action
			// complete instead.
			result = W3iSDKResult.LEAVING_APPLICATION;
		} catch (Exception e) {
			Log.e("ActivityManager: Unexpected exception caught in moveToMarket()", e);
			
			result = W3iSDKResult.ACTION_COMPLETE;
		}
		
		// Only banner, alert and interstitial types receive a result; offerwall types and null are
		// silent.
		if (actionType != null && (actionType == W3iSDKResult.TYPE_INCENTED_BANNER
				|| actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_ALERT
				|| actionType == W3iSDKResult.TYPE_INCENTED_FEATURED_INTERSTITIAL
				|| actionType == W3iSDKResult.TYPE_NON_INCENTED_BANNER
				|| actionType == W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT
				|| actionType == W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL)
			)
			SDKResultManager.sendResult(result, actionType);
	}
	
	/**
	 * Method that creates the intent and starts an offer wall activity.
	 * 
	 * @param context
	 */
	public void startOfferwallActivity(Context context) {
		try {
			Intent intent = new Intent(context, OfferwallActivity.class);
			if (context == context.getApplicationContext())
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //start the activity in its own task.
			
			context.startActivity(intent);
		} catch (Exception e) {
			// Unlike the history screen, a failed offerwall start is reported as a failure.
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL);
			Log.e("ActivityManager: Unexpected exception caught in startOfferwallActivity()", e);
		}
	}
	
	/**
	 * Opens the web offerwall; a failed start reports failure under the given action type, which
	 * may be null.
	 */
	public void startWebOfferwallActivity(Context context, String offerwallUrl, Integer actionType) {
		try {
			Intent intent = new Intent(context, WebOfferwallActivity.class);
			intent.putExtra(Constants.INTENT_EXTRA_WEB_OFFERWALL_URL, offerwallUrl);
			intent.putExtra("actionType", actionType);
			if (context == context.getApplicationContext())
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //start the activity in its own task.
			
			context.startActivity(intent);
		} catch (Exception e) {
			SDKResultManager.actionFailed(actionType);
			Log.e("ActivityManager: Unexpected exception caught in startWebOfferwallActivity()", e);
		}
	}
}
