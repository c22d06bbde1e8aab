package com.solsalor.sdk.billing.cache;

/** Which SDK item id stands for a Flexion item id. */
public interface IItemMappingCache {

    /** Records the mapping unless the Flexion id has one, and returns the SDK id it maps to. */
    String mapSdkItemId(String flexionItemId, String sdkItemId);

    void clear();
}
