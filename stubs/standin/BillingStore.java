/*
 * Stand-in for the store's in-app billing service (Google Play's IInAppBillingService) that a test
 * binds in place of the real one. It sells the products added to it and answers unpaid: its
 * purchase screen hands back a purchase only for a product the test paid for with pay(sku), and a
 * purchase is owned only after that, or after the test's own own(sku). Purchases are signed with
 * a key of its own, which it hands to no one: the app's empty key verifies none of them.
 */
package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class BillingStore extends IInAppBillingService.Stub {

    private final Context context;
    private final KeyPair keys;
    private final Map<String, String> products = new LinkedHashMap<String, String>();
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private String buySku;
    private String buyPayload;
    private int orders;

    public BillingStore(Context context) {
        this.context = context;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized BillingStore addProduct(String sku, String title, String price) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                    .put("title", title).put("description", title).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The test pays for the product: its next purchase goes through. */
    public synchronized void pay(String sku) {
        paid.add(sku);
    }

    /** The test gives the user the product outright; returns the purchase data. */
    public synchronized String own(String sku) {
        String json = purchase(sku, "");
        owned.put(sku, json);
        return json;
    }

    /** The purchase screen's answer to the pending purchase: paid, or closed unpaid. */
    public synchronized Instrumentation.ActivityResult answerPurchase() {
        String sku = buySku;
        buySku = null;
        if (sku == null || !paid.remove(sku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }
        String json = purchase(sku, buyPayload);
        owned.put(sku, json);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sign(json)));
    }

    private String purchase(String sku, String payload) {
        try {
            orders++;
            return new JSONObject().put("orderId", "order-" + orders).put("packageName", context.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token-" + sku + "-" + orders).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /**
     * Subscriptions are never supported in this stub (any type other than "inapp" gives 3), while
     * Play answers 0 for "subs" on devices that support them.
     */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        // If the request has no ITEM_ID_LIST, this loop throws here instead of answering with an
        // error code as Play does.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku));
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (!products.containsKey(sku)) {
            return response(4);
        } else if (owned.containsKey(sku)) {
            return response(7);
        }
        buySku = sku;
        buyPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * This stub ignores type and continuationToken and returns every owned purchase in one page
     * with no INAPP_CONTINUATION_TOKEN. Play lists only the requested type and pages long lists.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>(owned.keySet());
        ArrayList<String> data = new ArrayList<String>(owned.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String json : data) {
            signatures.add(sign(json));
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            if (purchase.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                owned.remove(purchase.getKey());
                return 0;
            }
        }
        return 8;
    }
}
