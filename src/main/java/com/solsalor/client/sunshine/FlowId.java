package com.solsalor.client.sunshine;

import java.util.HashMap;
import java.util.Map;

/** Values that the steps of the flows share, by name. */
public class FlowId {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** The value of the key, or the default when it has none. */
    public synchronized Object get(String key, Object deflt) {
        Object value = values.get(key);
        return value != null ? value : deflt;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
