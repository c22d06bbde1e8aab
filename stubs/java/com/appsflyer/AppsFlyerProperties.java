// Stand-in for AppsFlyer SDK 4.8.9's AppsFlyerProperties: the SDK's settings, kept in memory.
package com.appsflyer;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    private final Map<String, String> properties = Collections.synchronizedMap(new HashMap<String, String>());

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public void set(String key, String value) {
        properties.put(key, value);
    }

    public String getString(String key) {
        return properties.get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /** The SDK reloads its saved settings here; these live in memory only. */
    public void loadProperties(Context context) {
    }
}
