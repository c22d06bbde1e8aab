// Stand-in for AdColony's internal JSON helpers (obfuscated `w`, AdColony SDK).
package com.adcolony.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class w {
    public static boolean a(JSONObject object, String key, String value) {
        return put(object, key, value);
    }

    public static boolean a(JSONObject object, String key, double value) {
        return put(object, key, value);
    }

    public static boolean a(JSONObject object, String key, boolean value) {
        return put(object, key, value);
    }

    public static boolean b(JSONObject object, String key, int value) {
        return put(object, key, value);
    }

    private static boolean put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
