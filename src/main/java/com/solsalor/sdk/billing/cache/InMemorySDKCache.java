/*
 * Keeps items and purchases in two maps by item type, each holding an inner map by item id that is
 * made on first use; every method is synchronized on the cache, and the getters hand out shallow
 * copies so callers cannot change the stored maps.
 */
package com.solsalor.sdk.billing.cache;

import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class InMemorySDKCache implements ISDKCache {

    private final Map<ItemType, Map> items = new EnumMap<ItemType, Map>(ItemType.class);
    private final Map<ItemType, Map> purchases = new EnumMap<ItemType, Map>(ItemType.class);

    private static Map of(Map<ItemType, Map> byType, ItemType type) {
        Map map = byType.get(type);
        // The first access for a type, even a read, creates its empty inner map and keeps it.
        if (map == null) {
            map = new HashMap();
            byType.put(type, map);
        }
        return map;
    }

    @Override
    public synchronized Map getItems(ItemType itemType) {
        return new HashMap(of(items, itemType));
    }

    @Override
    public synchronized Map getPurchases(ItemType itemType) {
        return new HashMap(of(purchases, itemType));
    }

    @Override
    public synchronized void addItem(CompleteItem item) {
        of(items, item.getItem().getType()).put(item.getItemId(), item);
    }

    @Override
    public synchronized void addPurchase(Purchase purchase) {
        // Keyed by item id, so a later purchase of the same item replaces the earlier one.
        of(purchases, purchase.getItemType()).put(purchase.getItemId(), purchase);
    }

    @Override
    public synchronized Purchase findPurchaseFromToken(String token) {
        // A linear scan over the purchases of every type; a null token matches nothing.
        for (Map byItem : purchases.values()) {
            for (Object p : byItem.values()) {
                if (((Purchase) p).getToken().equals(token)) {
                    return (Purchase) p;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void clear() {
        purchases.clear();
    }
}
