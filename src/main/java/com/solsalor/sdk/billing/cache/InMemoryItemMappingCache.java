/*
 * Keeps the first SDK id recorded for each key id: mapSdkItemId("f1", "a") and then
 * mapSdkItemId("f1", "b") both return "a", until clear empties the map.
 */
package com.solsalor.sdk.billing.cache;

import java.util.HashMap;
import java.util.Map;

public class InMemoryItemMappingCache implements IItemMappingCache {

    private final Map<String, String> sdkIds = new HashMap<String, String>();

    @Override
    public synchronized String mapSdkItemId(String flexionItemId, String sdkItemId) {
        if (!sdkIds.containsKey(flexionItemId)) {
            sdkIds.put(flexionItemId, sdkItemId);
        }
        return sdkIds.get(flexionItemId);
    }

    @Override
    public synchronized void clear() {
        sdkIds.clear();
    }
}
