/*
 * Parses the store's purchase JSON once at construction, keeping order id, product id and token
 * beside the JSON and signature as given; optString turns a missing field into an empty string,
 * while text that is not a JSON object throws JSONException.
 */
package my.com.daltetra.xgFramework.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the store reported it: its JSON data and the store's signature of it.
 */
public class Purchase {
	String mOrderId;
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
