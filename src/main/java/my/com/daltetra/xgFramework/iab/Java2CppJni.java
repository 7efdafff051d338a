package my.com.daltetra.xgFramework.iab;

/**
 * Native callbacks carrying in-app billing results back from Java; status is XGIabHelper's
 * SUCCESS, ERROR or SETUP_FAIL.
 */
public class Java2CppJni 
{
	public static native int test(int productIndex);
	
	public static native void onAlertFinished(int button);
	public static native void onPurchaseFinished(int status, String purchaseData, String signature);
	/**
	 * The parallel arrays pair each product id with the entry at the same index.
	 */
	public static native void onListProductFinished(int status, String[] productIds, String[] skuDetails);
	public static native void onListPurchasedFinished(int status, String[] purchaseDatas, String[] signatures);		
	public static native void onConsumeFinished(int status, String purchaseData);		
}
