package com.solsalor.client.sunshine.store;

/**
 * Interface for storing and accessing simple key value data.
 */
public interface KeyValueStore {

    /**
     * Returns null when there is no value for the key.
     */
    Object get(String packageId, Class clasz, String key);

    void set(String packageId, String key, Object value);

}
