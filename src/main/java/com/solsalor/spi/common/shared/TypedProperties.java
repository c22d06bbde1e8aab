package com.solsalor.spi.common.shared;

import java.util.HashMap;
import java.util.Map;

/** Named values handed along a purchase (analytics properties). */
public class TypedProperties {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Map<String, Object> asMap() {
        return values;
    }
}
