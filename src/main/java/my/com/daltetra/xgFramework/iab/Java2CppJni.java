package my.com.daltetra.xgFramework.iab;

/**
 * Native callbacks carrying in-app billing results back from Java; requestType is passed through
 * unchanged.
 */
public class Java2CppJni 
{
	public static native int test(int productIndex);
	
	public static native void onAlertFinished(int requestType);
	public static native void onPurchaseFinished(int requestType, String productId, String purchaseData);
	/**
	 * The parallel arrays pair each product id with the entry at the same index.
	 */
	public static native void onListProductFinished(int requestType, String[] productIds, String[] prices);
	public static native void onListPurchasedFinished(int requestType, String[] productIds, String[] purchaseDatas);		
	public static native void onConsumeFinished(int requestType, String productId);		
}
