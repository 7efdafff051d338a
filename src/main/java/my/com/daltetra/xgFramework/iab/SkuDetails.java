package my.com.daltetra.xgFramework.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing from the store (id, title, price such as "$0.99"), with its JSON as given.
 */
public class SkuDetails {
	String mSku;
	String mTitle;
	String mPrice;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		// Missing fields read as "".
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
	}

	public String getSku() { return mSku; }
	public String getOriginalJson() { return mJson; }

	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
