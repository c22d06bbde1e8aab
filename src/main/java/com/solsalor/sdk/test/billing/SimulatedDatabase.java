package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.HashMap;
import java.util.Map;

/** The simulated server's data: the items of flexion.xml and the purchases, starting with its own. */
class SimulatedDatabase {

    final Map<ItemType, Map<String, Item>> ITEMS;
    final Purchases PURCHASES;

    SimulatedDatabase(Context context, BillingTestData data) {
        ITEMS = data.getItems();
        PURCHASES = new Purchases();
        for (Map<String, Purchase> purchases : data.getPurchases().values()) {
            for (Purchase purchase : purchases.values()) {
                PURCHASES.add(purchase);
            }
        }
    }

    /** The purchases, at most one per item of a type. */
    static class Purchases {
        private final Map<String, Purchase> byToken = new HashMap<String, Purchase>();

        synchronized Purchase get(ItemType type, String itemId) {
            for (Purchase purchase : byToken.values()) {
                if (purchase.getItemType() == type && purchase.getItemId().equals(itemId)) {
                    return purchase;
                }
            }
            return null;
        }

        /** The purchases of the type, by item id. */
        synchronized Map<String, Purchase> get(ItemType type) {
            Map<String, Purchase> purchases = new HashMap<String, Purchase>();
            for (Purchase purchase : byToken.values()) {
                if (purchase.getItemType() == type) {
                    purchases.put(purchase.getItemId(), purchase);
                }
            }
            return purchases;
        }

        synchronized Purchase getByToken(String token) {
            return byToken.get(token);
        }

        synchronized void add(Purchase purchase) {
            byToken.put(purchase.getToken(), purchase);
        }

        synchronized Purchase remove(String token) {
            return byToken.remove(token);
        }
    }
}
