package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.client.context.AndroidFileStorage;
import com.solsalor.client.context.FileStorage;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The simulated server's data: the items of flexion.xml and the purchases, kept in a private file of the app that
 * all its databases share; on the first run, when nothing is stored yet, the purchases start with flexion.xml's own.
 */
class SimulatedDatabase {

    final Map<ItemType, Map<String, Item>> ITEMS;
    final Purchases PURCHASES;

    SimulatedDatabase(Context context, BillingTestData data) {
        ITEMS = data.getItems();
        PURCHASES = new Purchases(new AndroidFileStorage(context));
        synchronized (Purchases.LOCK) {
            if (PURCHASES.read()) {
                return;
            }
            for (Map<String, Purchase> purchases : data.getPurchases().values()) {
                for (Purchase purchase : purchases.values()) {
                    PURCHASES.add(purchase);
                }
            }
        }
    }

    /**
     * The purchases, at most one per item of a type. The file holds them as a JSON array: each one's purchase data
     * (the JSON its signature is made over) with its item type and signature added; it is read before each use and
     * written on each change, under one lock for all the app's databases, so each sees and keeps what the others did.
     */
    static class Purchases {
        private static final String FILE = "flexion-test-purchases.json";
        private static final Object LOCK = new Object();
        private final Map<String, Purchase> byToken = new HashMap<String, Purchase>();
        private final FileStorage storage;

        Purchases(FileStorage storage) {
            this.storage = storage;
        }

        /** Reads the stored purchases; false if none were stored yet. */
        boolean read() {
            byToken.clear();
            if (!storage.exists(FILE)) {
                return false;
            }
            try {
                JSONArray stored = new JSONArray(new String(storage.readFile(FILE), "UTF-8"));
                for (int i = 0; i < stored.length(); i++) {
                    final JSONObject json = stored.getJSONObject(i);
                    Purchase purchase = new Purchase(ItemType.valueOf(json.getString("itemType")), json.getString("orderId"),
                            json.getString("productId"), new Date(json.getLong("purchaseTime")),
                            PurchaseState.valueOf(json.getString("purchaseState")),
                            json.optString("developerPayload", null), json.getString("purchaseToken")) {
                        {
                            signature = json.optString("signature", null);
                        }
                    };
                    byToken.put(purchase.getToken(), purchase);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read " + FILE, e);
            }
            return true;
        }

        private void write() {
            try {
                JSONArray stored = new JSONArray();
                for (Purchase purchase : byToken.values()) {
                    stored.put(new JSONObject(purchase.getOriginalJson()).put("itemType", purchase.getItemType().name())
                            .put("signature", purchase.getSignature()));
                }
                storage.writeFile(stored.toString().getBytes("UTF-8"), FILE);
            } catch (Exception e) {
                throw new IllegalStateException("Could not write " + FILE, e);
            }
        }

        Purchase get(ItemType type, String itemId) {
            synchronized (LOCK) {
                read();
                for (Purchase purchase : byToken.values()) {
                    if (purchase.getItemType() == type && purchase.getItemId().equals(itemId)) {
                        return purchase;
                    }
                }
                return null;
            }
        }

        /** The purchases of the type, by item id. */
        Map<String, Purchase> get(ItemType type) {
            synchronized (LOCK) {
                read();
                Map<String, Purchase> purchases = new HashMap<String, Purchase>();
                for (Purchase purchase : byToken.values()) {
                    if (purchase.getItemType() == type) {
                        purchases.put(purchase.getItemId(), purchase);
                    }
                }
                return purchases;
            }
        }

        Purchase getByToken(String token) {
            synchronized (LOCK) {
                read();
                return byToken.get(token);
            }
        }

        void add(Purchase purchase) {
            synchronized (LOCK) {
                read();
                byToken.put(purchase.getToken(), purchase);
                write();
            }
        }

        Purchase remove(String token) {
            synchronized (LOCK) {
                read();
                Purchase purchase = byToken.remove(token);
                write();
                return purchase;
            }
        }
    }
}
