package my.com.daltetra.xgFramework.iab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the store gave: product listings and owned purchases, each in the order the
 * store listed them, so getAllSkus and getAllSkuDetails pair up by index.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public Map<String, SkuDetails> getSkuDetailsMap() {
		// The live map: changes made to it change the inventory.
		return mSkuMap;
	}

	/** Ids of the listed products. */
	public List<String> getAllSkus() {
		// A copy; changing it leaves the inventory as it is.
		return new ArrayList<String>(mSkuMap.keySet());
	}

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(mSkuMap.values());
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		// Keyed by product id: a second purchase of the same product replaces the first but keeps
		// the first one's place in the order.
		mPurchaseMap.put(p.getSku(), p);
	}
}
