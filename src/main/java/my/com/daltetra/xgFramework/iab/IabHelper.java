/*
 * Wraps version 3 of the store's billing service for one-time ("inapp") products. startSetup must
 * run first: it binds the service into mService, which every other call uses. Queries and consumes
 * run on a new thread and post their result to the main thread through mMainHandler. The purchase
 * flow opens the store's screen and ends when the activity forwards the result to
 * handleActivityResult, which matches it against the request code and listener saved at launch.
 * Each purchase is reported only after its JSON verifies against its signature with the public
 * key.
 */
package my.com.daltetra.xgFramework.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import my.com.daltetra.xgFramework.utils.Log;

import org.json.JSONException;

/**
 * In-app billing (store billing API version 3) for XGIabHelper: binds the store's billing service,
 * queries products and purchases, runs the purchase screen and consumes purchases. Listeners are
 * called on the main thread. Every purchase must carry a signature that the public key verifies.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes come from this helper itself; IabResult counts only 0 as success.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * Bound to the main looper, so listeners run on the main thread even when the work ran on a
	 * worker thread.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set when the service connects and cleared on disconnect; query, purchase and consume calls
	 * need startSetup to have connected first.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase in progress; handleActivityResult takes only a
	 * result that matches them.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	/** Binds the store's billing service; fails when it is missing or has no in-app billing. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Binding the billing service.");
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "The store has no billing service here."));
					return;
				}
				try {
					// The store's answer for this package at version 3 becomes the setup result as
					// it is.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Billing is ready." : "The store has no in-app billing for this app."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "The billing service failed during setup."));
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// false means no such service can be bound; the listener is told at once, and
		// onServiceConnected never runs.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "The store has no billing service here."));
		}
	}

	/** Queries owned purchases and, if asked, the listings of those and of moreSkus (may be null). */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// The store calls block, so they run on their own thread; the Inventory reaches the
		// listener only through the post to the main thread.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Listings are fetched only when the purchases were read and the caller asked
					// for them.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inv, moreSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Purchases and products listed." : "The store refused the listing.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "The billing service failed while listing.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "The store sent an unreadable listing.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		// null asks for the first page; each reply may carry a token for the next one.
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) return response;
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel: entry i of each belongs to the same purchase.
			for (int i = 0; i < dataList.size(); i++) {
				// A purchase that fails verification is only logged, so it never reaches the
				// listener.
				if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
				} else {
					Log.w(TAG, "Purchase not verified, left out: " + dataList.get(i));
				}
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// Starts from the owned purchases' SKUs, so this must follow queryPurchases on the same
		// Inventory.
		ArrayList<String> skuList = new ArrayList<String>(inv.mPurchaseMap.keySet());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				// contains keeps out duplicates: owned [a] plus moreSkus [a, b] gives [a, b].
				if (!skuList.contains(sku)) skuList.add(sku);
			}
		}
		// With nothing to ask about, the store is not called and the result is OK with no
		// listings.
		if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		// Without DETAILS_LIST the store's code is returned, or IABHELPER_BAD_RESPONSE when it
		// gave none, since getResponseCode reads a missing code as OK.
		if (!skuDetails.containsKey("DETAILS_LIST")) {
			int response = getResponseCode(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
			inv.addSkuDetails(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Starts the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Asking the store to sell " + sku);
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "The store will not sell this product."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved only once a buy intent exists, so a refused sale leaves no purchase pending.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result arrives in the activity's onActivityResult under requestCode; the
			// activity must hand it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clears the listener just saved, so a later result with this code is not taken for
			// this failed launch.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "The purchase screen could not be opened."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "The billing service failed before the purchase screen."), null);
		}
	}

	/**
	 * Takes the purchase screen's result. Returns false, leaving the result to the caller, unless a
	 * purchase is pending under this request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each launch gets at most one answer.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "The purchase screen returned nothing."), null);
			return true;
		}
		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// RESULT_OK with store code 0 is a purchase once verified; RESULT_OK with another code
		// reports that code; any other result code counts as cancelled.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			// A missing data string or signature fails the same way as a wrong signature.
			if (purchaseData == null || dataSignature == null || !verifyPurchase(purchaseData, dataSignature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "The purchase is not verified."), null);
				return true;
			}
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased."), new Purchase(purchaseData, dataSignature));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "The purchase data is unreadable."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "The store did not complete the purchase."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "The purchase was cancelled."), null);
		}
		return true;
	}

	/** Consumes an owned purchase in the background, so it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					String token = purchase.getToken();
					// Purchase keeps an empty string when the JSON has no token, so such a
					// purchase fails here without a store call.
					if (TextUtils.isEmpty(token)) {
						result = new IabResult(IABHELPER_MISSING_TOKEN, "No purchase token to consume for " + purchase.getSku());
					} else {
						int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Consumed " + purchase.getSku() : "The store did not consume " + purchase.getSku());
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "The billing service failed while consuming.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/** The store's response code in a result bundle; a missing one means OK. */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		// A null bundle or an absent or non-numeric code gives OK; any Number type is narrowed
		// with intValue.
		return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	/** Checks the store's SHA1withRSA signature; a missing or unusable public key fails it. */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is parsed anew on each call from the Base64 X.509 form given to the
			// constructor.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON as the store sent it, so the
			// data must not be reformatted before this check.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase not verified: " + e);
			return false;
		}
	}
}
