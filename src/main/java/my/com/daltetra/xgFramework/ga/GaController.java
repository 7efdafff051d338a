/*
 * Wraps a Google Analytics tracker held in one static field, so any code can send views, events
 * and purchase transactions without passing a tracker around. init must run before the other
 * methods, because each one sends through mTracker, which stays null until then.
 */
package my.com.daltetra.xgFramework.ga;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

import my.com.daltetra.xgFramework.utils.Log;

public class GaController
{
	private static final String TAG = "GaController";
	/**
	 * Shared by all the static methods and set only by init.
	 */
	private static Tracker mTracker;

	public static void init(Context context)
	{
		Log.d(TAG, "Init Google Analytics Easy Tracker");		
		EasyTracker.getInstance().setContext(context);
        mTracker = EasyTracker.getTracker();
	}
	
	/**
	 * Builds a one-item transaction whose total and item price are both the given price converted
	 * to micros, then sends it through the shared tracker.
	 */
	public static void trackPurchase(String transactionId, double price, String affiliation, String pid, String pName, long quantity, String pCategory, String currencyCode)
	{
		Log.d(TAG, "trackPurchase; " + 
				"transactionId=" + transactionId + ", " + 
				"price=" + price + ", " + 
				"affiliation=" + affiliation + ", " + 
				"pid=" + pid + ", " + 
				"pName=" + pName + ", " + 
				"quantity=" + quantity + ", " + 
				"pCategory=" + pCategory + ", " + 
				"currencyCode=" + currencyCode
		);
		
		// Price is turned into micros, rounded to the nearest micro: 2.01 becomes 2010000.
		Transaction myTrans = new Transaction.Builder(
				transactionId,  
		        Math.round(price*1e6))
		        .setAffiliation(affiliation)
		        .setCurrencyCode(currencyCode)
		        .build();
		
		myTrans.addItem(
		        new Transaction.Item.Builder(
		                pid,
		                pName,
		                Math.round(price*1e6), // Price in micros (1e-6) of the currency.
		                quantity).setProductCategory(pCategory).build());
		
		mTracker.sendTransaction(myTrans);
	}
	
	public static Tracker getTracker()
	{
		return mTracker;
	}
	
	public static void trackView(String pageView)
	{
		// Unlike the other senders, this one logs errors instead of throwing them, including a
		// null tracker before init.
		try
		{
			Log.d(TAG, "trackView - " + pageView);
			mTracker.sendView(pageView);
		}
		catch(Exception e)
		{
			Log.e(TAG, "trackView error; " + e.getMessage());
		}
	}
	
	public static void trackEvent(String category, String action, String label, int value)
	{
		Log.d(TAG, "trackEvent; " + 
				"category=" + category + ", " +
				"action=" + action + ", " +
				"label=" + label + ", " +
				"value=" + value
		);
		
		// The int value is widened to the long that sendEvent takes.
		mTracker.sendEvent(category, action, label, (long) value);
	}
	
	/**
	 * Takes a price already in micros, e.g. 990000 for 0.99, and fixes the affiliation to "In-App
	 * Store". The same amount is used as both the order total and the item price.
	 */
	public static void trackTransaction(String orderId, String itemSKU, String itemName, long priceInMicros, int quantity, String category) 
	{
	    Transaction tran =
	        new Transaction.Builder(orderId, priceInMicros)
	            .setAffiliation("In-App Store")
	            .build();

	    tran.addItem(
	    	new Transaction.Item.Builder(itemSKU, itemName, priceInMicros, quantity)
	            .setProductCategory(category)
	            .build());
	    mTracker.sendTransaction(tran);
	}
}
