package com.rennetec.library;

import android.content.Context;

import org.json.JSONObject;

/**
 * One server-mapped reaction to a host event: type 1 fetches the tag "tag_id", type 2 cancels
 * the delayed actions of that tag.
 */
public class MappedEvent {
    private final JSONObject values;

    public MappedEvent(JSONObject values) {
        this.values = values;
    }

    public int getType() {
        return values.optInt("type", 0);
    }

    /**
     * Returns the value of that name, or null.
     */
    public String getValue(Context context, String key) {
        return values.has(key) ? values.optString(key) : null;
    }
}
