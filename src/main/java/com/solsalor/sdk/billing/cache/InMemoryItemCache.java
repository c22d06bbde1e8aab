/*
 * Holds provider items in one map by id, with every method synchronized on the cache; getItems
 * scans all items and copies those of the asked type into a new map.
 */
package com.solsalor.sdk.billing.cache;

import com.solsalor.spi.billing.shared.domain.Item;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.HashMap;
import java.util.Map;

public class InMemoryItemCache implements ItemCache {

    private final Map<String, Item> items = new HashMap<String, Item>();

    @Override
    public synchronized Map getItems(ItemType itemType) {
        Map result = new HashMap();
        for (Item item : items.values()) {
            if (item.getType() == itemType) {
                result.put(item.getId(), item);
            }
        }
        return result;
    }

    @Override
    public synchronized void addItem(Object item) {
        // An argument that is not an Item throws ClassCastException; an item whose id is already
        // present replaces the old one.
        items.put(((Item) item).getId(), (Item) item);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
