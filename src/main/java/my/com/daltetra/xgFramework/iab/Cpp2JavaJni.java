/*
 * Gives native code an object it can call for in-app billing: getCpp2JavaObject returns a new
 * instance. Each billing method logs its arguments and forwards them unchanged to the object
 * returned by XGIabHelper.getXGIabHelper(). Instances hold no state, so any instance behaves the
 * same.
 */
package my.com.daltetra.xgFramework.iab;

import my.com.daltetra.xgFramework.utils.Log;

public class Cpp2JavaJni
{
	private static final String TAG = "Cpp2JavaJni";
	
	public void test(String str)
	{
		Log.d(TAG, "test; success; str=" + str);
	}
	
	/**
	 * strs must not be null, because its length is read at once.
	 */
	public void test2(String[] strs)
	{
		Log.d(TAG, "test; success; strs length=" + strs.length);
		for (String str : strs)
			Log.d(TAG, "str=" + str);
	}
	
	public void listProduct(String[] productIds)
	{
		Log.d(TAG, "listProduct;");
		
		XGIabHelper.getXGIabHelper().listProduct(productIds);
	}
	
	public void purchase(String productId, String payload)
	{
		Log.d(TAG, "purchase; str=" + productId);
		
		XGIabHelper.getXGIabHelper().purchase(productId, payload);
	}
	
	public void listPurchased()
	{
		Log.d(TAG, "listPurchased;");
		
		XGIabHelper.getXGIabHelper().listPurchased();
	}
	
	public void consume(String purchaseData)
	{
		Log.d(TAG, "consume; purchaseData=" + purchaseData);
		
		XGIabHelper.getXGIabHelper().consume(purchaseData);
	}
	
	/**
	 * Returns a fresh instance, typed as Object, on every call.
	 */
	public static Object getCpp2JavaObject()
	{
		Log.d(TAG, "getCpp2JavaObject");
		return (new Cpp2JavaJni());
	}
}
