package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's event map, persisted under "sw_evmap": for each host event id, the list of
 * reactions, e.g. {"checkout": [{"type": 1, "tag_id": "A1B2"}]}.
 */
public class MappedEventStore {
    protected static MappedEventStore instance;
    private JSONObject eventMap;

    private MappedEventStore(Context context) {
        try {
            Object stored = new ObjectPersister(context).readObject("sw_evmap");
            if (stored instanceof String) {
                eventMap = new JSONObject((String) stored);
            }
        } catch (Exception e) {
            // no map stored yet
        }
        if (eventMap == null) {
            eventMap = new JSONObject();
        }
    }

    public static synchronized MappedEventStore getInstance(Context context) {
        if (instance == null) {
            instance = new MappedEventStore(context);
        }
        return instance;
    }

    /**
     * Replaces the whole map with the server's.
     */
    public synchronized void update(Context context, JSONObject eventMap) {
        this.eventMap = eventMap;
        try {
            new ObjectPersister(context).writeObject("sw_evmap", eventMap.toString());
        } catch (Exception e) {
            Logger2.error(context, "ProximitySDK", "MappedEventStore: can't save the event map " + e.getMessage());
        }
    }

    public synchronized ArrayList<MappedEvent> getEvents(Context context, String eventId) {
        ArrayList<MappedEvent> events = new ArrayList<MappedEvent>();
        JSONArray list = eventMap.optJSONArray(eventId);
        for (int i = 0; list != null && i < list.length(); i++) {
            try {
                events.add(new MappedEvent(list.getJSONObject(i)));
            } catch (JSONException e) {
                // entries that are not objects are skipped
            }
        }
        return events;
    }
}
