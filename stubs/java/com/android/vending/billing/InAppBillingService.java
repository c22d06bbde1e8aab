// Stand-in for the Play Store's in-app billing service (Google Play In-app Billing, API version 3), reached
// here without binding to the Play Store; its buy intent is a plain intent that the app starts for a result.
// It knows no items of its own (a test gives them: addItem) and sells nothing by itself: only a test's
// pay(buyIntent) makes the result of a buy a paid purchase; any other answer is a cancelled one. A bought
// item stays owned until it is consumed. It holds no signing key, so a purchase's signature is empty.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static volatile boolean available = true;
    private static final Map<String, String> items = new ConcurrentHashMap<>();    // sku -> details JSON
    private static final Map<String, String[]> owned = new ConcurrentHashMap<>();  // token -> sku, data, signature
    private static final AtomicInteger orders = new AtomicInteger();

    public static InAppBillingService bind(Context context) {
        return new InAppBillingService();
    }

    // ---- the test's side ----

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static void addItem(String sku, String price, long priceMicros, String currencyCode) {
        try {
            items.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The result data of a buy intent that the player paid for; the item is then owned. */
    public static Intent pay(Intent buyIntent) {
        String sku = buyIntent.getStringExtra("sku");
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject().put("orderId", String.format("GPA.%04d", orders.incrementAndGet()))
                    .put("packageName", buyIntent.getStringExtra("packageName")).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", buyIntent.getStringExtra("payload")).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        owned.put(token, new String[] {sku, data, ""});
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    public static void reset() {
        available = true;
        items.clear();
        owned.clear();
    }

    // ---- the app's side ----

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (items.containsKey(sku)) {
                details.add(items.get(sku));
            }
        }
        answer.putInt("RESPONSE_CODE", available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        int code = !available ? RESULT_BILLING_UNAVAILABLE : !items.containsKey(sku) ? RESULT_ITEM_UNAVAILABLE : RESULT_OK;
        for (String[] purchase : owned.values()) {
            if (code == RESULT_OK && purchase[0].equals(sku)) {
                code = RESULT_ITEM_ALREADY_OWNED;
            }
        }
        answer.putInt("RESPONSE_CODE", code);
        if (code == RESULT_OK) {
            answer.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("payload", developerPayload));
        }
        return answer;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        answer.putInt("RESPONSE_CODE", available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (!available) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
