/*
 * Wraps an in-app billing helper so callers can list products, buy, list owned purchases and
 * consume them. Each request starts a worker thread that blocks until the asynchronous setup
 * reports a status. It then posts the billing call to the shared Handler. The billing listeners
 * convert their results to plain strings and post them back through the same Handler to the
 * matching Java2CppJni callback. Call init first, because the constructor reads the static
 * context, and every posted task needs the static handler.
 */
package my.com.daltetra.xgFramework.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.com.daltetra.xgFramework.ga.GaController;
import my.com.daltetra.xgFramework.utils.Log;

import org.json.JSONException;

public class XGIabHelper {
	private static final String TAG = "XGIabHelper";
	
	/**
	 * Status codes passed to every Java2CppJni callback; setupStatus also uses them, with 0
	 * meaning setup has not reported yet.
	 */
	public static final int ERROR = -1;
	public static final int RETRY_LATER = 0;
	public static final int SETUP_FAIL = -2;
	public static final int SUCCESS = 1;
	
	public static final String SKU_STATIC = "android.test.purchased";
	
	IabHelper mIabHelper;
	
	/**
	 * Request code used to launch the purchase flow; the activity result carrying it must reach
	 * handleActivityResult.
	 */
	static final int RC_REQUEST = 10001;
	static Handler mHandler = null;
	static Context mContext = null;
	/**
	 * Starts at 0 and becomes SUCCESS or SETUP_FAIL once, from the setup listener or from the wait
	 * timeout; no shown code resets it to 0.
	 */
	public static int setupStatus = 0;
	
	/** for reference back */
	static WeakReference<XGIabHelper> refXGIabHelper = null;
	/** keeps the helper alive: nothing else holds it */
	static XGIabHelper sXGIabHelper = null;
	/**
	 * Serializes waitForSetupFinish, so concurrent requests wait one after another rather than
	 * polling together.
	 */
	private Object lock = new Object();

	/** for reference back */
	public static void init(Context c, Handler h){
		// Context and handler must be stored before construction, since the constructor builds the
		// billing helper from mContext.
		setContext (c);
		setHandler (h);
		// The strong static reference keeps the instance reachable; the weak one alone would let
		// it be collected.
		refXGIabHelper = new WeakReference<XGIabHelper>(sXGIabHelper = new XGIabHelper());
	}
	

	public static void setContext(Context context) {
		mContext = context;
	}
	
	public static void setHandler(Handler mainHandler) {
		mHandler = mainHandler;
	}
	
	public static XGIabHelper getXGIabHelper() {
		// Throws NullPointerException if init has not run, because refXGIabHelper starts null.
		return refXGIabHelper.get();
	}
	
	public XGIabHelper() {
		refXGIabHelper = new WeakReference<XGIabHelper>(this);
		String base64EncodedPublicKey = "";
		mIabHelper = new IabHelper(mContext, base64EncodedPublicKey);
		mIabHelper.enableDebugLogging(true);	
		
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// The listener may fire on another thread later; until then setupStatus stays 0 and
		// requests wait in waitForSetupFinish.
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    setupStatus = SETUP_FAIL;
                    return;
                }
				setupStatus = SUCCESS;
			}
		});
	}

	/**
	 * Passing a null array throws at the length log before any thread starts.
	 */
	public void listProduct (final String[] productIds){
		Log.i(TAG, "listProduct; productIds length=" + productIds.length);
		new Thread(new Runnable() {
	        public void run () {
	        	// On failure the caller still gets exactly one callback, with SETUP_FAIL and empty
	        	// arrays, so it never waits forever.
	        	if(!waitForSetupFinish()){
	        		Log.e(TAG, "listProduct ignore because setup fail");
	        		mHandler.post(new Runnable(){
						@Override
						public void run() {
							Java2CppJni.onListProductFinished(SETUP_FAIL, new String [0], new String [0]);
						}
	        		});
					return;
	        	}
	        	// Arrays.asList wraps the caller's array rather than copying it, so the array
	        	// should not be changed before the query runs.
	        	final List<String> productIdList = Arrays.asList(productIds);
	        	
	        	
	        	// The billing call is made on the handler's thread, not on this worker thread,
	        	// which only does the blocking wait.
	        	mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, "listProduct; asyn handler productIds length=" + productIds.length);	
	        			mIabHelper.queryInventoryAsync(true, productIdList, mListProductListener);
					}
	        	});    
	        }
	    }).start();
	}
	
	public void purchase (final String productId, final String payload){
		Log.i(TAG, "purchase; productId=" + productId + ", payload=" + payload);
		new Thread(new Runnable() {
	        public void run () {
	        	if(!waitForSetupFinish()){
	        		Log.e(TAG, "purchase ignore because setup fail");
	        		mHandler.post(new Runnable(){
						@Override
						public void run() {
							Java2CppJni.onPurchaseFinished(SETUP_FAIL, "", "");
						}
	        		});
					return;
	        	} 	
	        	mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, "purchase; asyn handler; productId=" + productId + ", payload=" + payload);	
	        			// The cast requires the context given to init to be an Activity; otherwise
	        			// this throws ClassCastException on the handler thread.
	        			mIabHelper.launchPurchaseFlow((Activity) mContext, productId,  RC_REQUEST, mPurchaseFinishedListener, payload);
					}
	        	});    
	        }
	    }).start();	
	}
	
	public void listPurchased (){
		Log.i(TAG, "listPurchased;" );
		new Thread(new Runnable() {
	        public void run () {
	        	if(!waitForSetupFinish()){
	        		Log.e(TAG, "listPurchased ignore because setup fail");
	        		mHandler.post(new Runnable(){
						@Override
						public void run() {
							Java2CppJni.onListPurchasedFinished(SETUP_FAIL, new String [0], new String [0]);
						}
	        		});
					return;
	        	} 
	        	
	        	mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, "purchase; asyn handler;" );	
			        	// No product list is passed; mGotPurchasedListener reads only the owned
			        	// purchases from the inventory.
			        	mIabHelper.queryInventoryAsync(false, null, mGotPurchasedListener);
					}
	        	});    
	        }
	    }).start();	
		
	}
	
	public void consume (final String purchaseData){
		Log.i(TAG, "consume; purchaseData=" + purchaseData );
		new Thread(new Runnable() {
	        public void run () {
	        	Log.i(TAG, "consume; asyn; purchaseData=" + purchaseData);
	        	if(!waitForSetupFinish()){
	        		Log.e(TAG, "listPurchased ignore because setup fail");
	        		mHandler.post(new Runnable(){
						@Override
						public void run() {
							Java2CppJni.onConsumeFinished(SETUP_FAIL, "setup fail");
						}
	        		});
					return;
	        	} 
	        	
	        	mHandler.post(new Runnable(){
					@Override
					public void run() {
						try {
							// The purchase is rebuilt from its JSON alone with an empty signature;
							// malformed JSON is reported as ERROR with an empty string.
							Purchase purchase = new Purchase(purchaseData, "");
							mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
						} catch (JSONException e) {
							Log.e(TAG, "consume error; JSONException; " + e.getMessage());	
							e.printStackTrace();
							Java2CppJni.onConsumeFinished(ERROR, "");
						}
					}
	        	});    
	        }
	    }).start();	
	}
	
	/**
	 * Reports SUCCESS with the purchase JSON and signature before tracking, so tracking runs only
	 * after the caller is notified.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);	
			final IabResult finalResult = result;
			final Purchase finalPurchase = purchase;
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					Log.i(TAG, "purchase; asyn handler;" );	
					// Any failure, including a user cancel, collapses to ERROR with empty strings;
					// the IabResult detail appears only in the log.
					if (finalResult.isFailure()) {
						Log.e(TAG, "onIabPurchaseFinished fail; " + String.valueOf(finalResult));	
						Java2CppJni.onPurchaseFinished(ERROR, "", "");	
						return;
					}
					Log.d(TAG, "Purchase successful.");	
					String purchaseJson = finalPurchase.getOriginalJson();
					String signature = finalPurchase.getSignature();
					Java2CppJni.onPurchaseFinished(SUCCESS, purchaseJson, signature);
					// Tracking is skipped when either the JSON or the signature is empty.
					if(!"".equals(purchaseJson) && !"".equals(signature))
						trackPurchase(finalPurchase.getSku(), finalPurchase.getOrderId());
				}
			});
		}
	};

	IabHelper.QueryInventoryFinishedListener mListProductListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {			
			Log.d(TAG, "QueryInventoryFinishedListener ListProduct finished.");	
			if (result.isFailure()) {
				Log.e(TAG, "QueryInventoryFinishedListener ListProduct fail; " + result);
				// handle failure here
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.d(TAG, "QueryInventoryFinishedListener ListProduct fail; handler");	
						String [] finalProductIds = new String [0];
						String [] finalProductDetails = new String [0];
						Java2CppJni.onListProductFinished(ERROR, finalProductIds, finalProductDetails);						
					}
				});
			} else {
				Log.d(TAG, "onQueryInventoryFinished; productList; Query inventory was successful.");	
				// The latest queried details replace the map that trackPurchase uses to name
				// products; only products listed here can be priced there.
				mSkuMapOnSell = inventory.getSkuDetailsMap();
				List<String> productIdList = inventory.getAllSkus();
				final List<String> productDetails = new ArrayList<String>();
				productDetails.clear();
				List<SkuDetails> skuDetails = inventory.getAllSkuDetails();
				for (SkuDetails sd : skuDetails) {
					productDetails.add(sd.getOriginalJson());
				}
				
				//copy to final list
		        final String[] finalProductIds= productIdList.toArray(new String[productIdList.size()]);
		        final String [] finalProductDetails = productDetails.toArray(new String[productDetails.size()]);
				
				mHandler.post(new Runnable(){
					@Override
					public void run() {
								
						Log.i(TAG, "QueryInventoryFinishedListener ListProduct SUCCESS; handler; finalProductIds size=" + finalProductIds.length);	
						Java2CppJni.onListProductFinished(SUCCESS, finalProductIds, finalProductDetails);
					}
				});
			}
		}
	};
	
	IabHelper.QueryInventoryFinishedListener mGotPurchasedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");			
			if (result.isFailure()) {
				Log.e(TAG, "onQueryInventoryFinished fail; " + result);
				// handle failure here
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG, "listPurchased; onListPurchasedFinished ERROR; handler");
						String [] purchaseDatas = new String [0];
						String [] signatures = new String [0];
						Java2CppJni.onListPurchasedFinished(ERROR, purchaseDatas, signatures);
					}
				});
			} else {
				Log.d(TAG, "Query inventory was successful.");
				
				ArrayList<String> purchaseDataList = new ArrayList<String>();
				ArrayList<String> signatureList = new ArrayList<String>();
				
				// Signatures are added in the same loop as the JSON, so index i of both arrays
				// describes the same purchase.
				List<Purchase> purchases = inventory.getAllPurchases();			
				for (final Purchase purchase : purchases) {
					purchaseDataList.add(purchase.getOriginalJson());
					signatureList.add(purchase.getSignature());
				}
				
				//copy to final list
		        final String[] purchaseDatas = purchaseDataList.toArray(new String[purchaseDataList.size()]);
		        final String [] signatures = signatureList.toArray(new String[signatureList.size()]);
		        		      
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG, "listPurchased SUCCESS; handler purchaseDatas size=" + purchaseDatas.length);
						Java2CppJni.onListPurchasedFinished(SUCCESS, purchaseDatas, signatures);
					}
				});
			}
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);	
			final Purchase finalPurchase = purchase;
			// On success the consumed purchase's JSON is returned so the caller can tell which
			// item was consumed.
			if (result.isSuccess()) {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG, "OnConsumeFinishedListener success; handler; purchaseData=" + finalPurchase.getOriginalJson() 
								+ ", signature" + finalPurchase.getSignature() );
						Java2CppJni.onConsumeFinished(SUCCESS, finalPurchase.getOriginalJson());
					}
				});
			}else{
				final IabResult finalIabResult = result;
				Log.e(TAG, "OnConsumeFinishedListener fail; " + finalIabResult);
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						Log.e(TAG, "OnConsumeFinishedListener fail; handler; result=" + String.valueOf(finalIabResult));
						
						Java2CppJni.onConsumeFinished(ERROR, "");
					}
				});
			}
		}
	};
	
	/**
	 * Filled only by a successful product listing; empty until then, so early purchases are
	 * tracked with the default name.
	 */
	Map<String,SkuDetails> mSkuMapOnSell = new HashMap<String,SkuDetails>();
	Purchase mPurcPremium ;
	
	/**
	 * Sends one purchase to GaController with quantity 1, price 1 and USD. A known product only
	 * changes the name.
	 */
	private void trackPurchase(String pid, String orderId) {
		long quantity  = 1 ;
		String category = "Category";
		String currencyCode = "USD";
		String pName = "ProductName";
		long price = 1;
		
		try {
			// Purchases without an order id are not tracked at all.
			if (orderId == null || orderId.isEmpty()) {
				Log.w(TAG, "trackPurchase; ignore because orderId is null or empty");
				return;
			}
			if (pid != null && pid != "" && mSkuMapOnSell.containsKey(pid)) {
				SkuDetails sd = mSkuMapOnSell.get(pid);
				// Title and price are joined directly, for example "Gems" and "$0.99" give
				// "Gems$0.99".
				pName = sd.mTitle + sd.mPrice;
				
				// Splitting on the dollar sign gives two parts for "$0.99" (an empty prefix and
				// "0.99") or for "US$0.99" ("US" and "0.99"); a price without a dollar sign gives
				// one part and is only logged.
				String [] tmps = sd.mPrice.split("\\$");
				if( tmps.length != 2 ) 
					Log.e(TAG, "trackPurchase; unexpected price format + " + sd.mPrice + ", length=" + tmps.length);	
				else{
					// parsed values are not passed on; the fixed price and currency are tracked
					String parsedCurrency = tmps[0];
					// Casting truncates the fraction, so "0.99" would become 0.
					long parsedPrice = (long) Double.parseDouble(tmps[1]);
				}	
			}
			
			GaController.trackPurchase(orderId, price, "GooglePlay", pid , pName, quantity, category, currencyCode);
		} catch (Exception e) {
			// Any exception, including a parse failure, is logged and the purchase goes untracked;
			// it never reaches the purchase callback.
			Log.e(TAG, "2 error", e);
		}
    }
		
	public boolean handleActivityResult (int requestCode, int resultCode, Intent data){
		// The host activity must forward its activity results here for the purchase flow started
		// with RC_REQUEST to finish.
		return mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	public static int getSetupStatus() {
		return setupStatus;
	}
	
	/**
	 * Blocks the calling worker thread, so it must not run on the handler's thread.
	 */
	private boolean waitForSetupFinish() {
		int waitForSec = 3;
		try {
			synchronized (lock) {
				int nWait = 0;
				// Polls once a second: if setup succeeds at 1.5 s the second check exits; if it is
				// still pending after the third sleep, about 3 s, status is forced to SETUP_FAIL.
				while (setupStatus == 0) {
					Log.d(TAG,
							"waitForSetupFinish; XGIabHelper is setting up, retrying; nWait="
									+ nWait);
					Thread.sleep(1000);
					nWait++;
					if (setupStatus == 0 && nWait >= waitForSec) {
						Log.e(TAG,
								"waitForSetupFinish; setup fail because waited for "
										+ waitForSec
										+ "s");
						// This failure is permanent, so later requests fail at once even if setup
						// completes afterwards.
						setupStatus = SETUP_FAIL;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt stops waiting early; the result then depends on whatever status setup
			// has reached.
			Log.e(TAG, "waitForSetupFinish InterruptedException");
			e.printStackTrace();
		}

		// Any status other than SUCCESS, including a pending 0 after an interrupt, makes the
		// caller report SETUP_FAIL.
		if (setupStatus != SUCCESS)
			return false;
		return true;
	}
}
