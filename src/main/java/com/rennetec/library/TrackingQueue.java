package com.rennetec.library;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking records waiting for TrackingRunner to post them, persisted under "sw_trkq" so that
 * records made before the service runs (an install) are kept.
 */
public class TrackingQueue {
    protected static TrackingQueue instance;
    private final Context context;
    private JSONArray records;

    private TrackingQueue(Context context) {
        this.context = context;
        try {
            Object stored = new ObjectPersister(context).readObject("sw_trkq");
            if (stored instanceof String) {
                records = new JSONArray((String) stored);
            }
        } catch (Exception e) {
            // nothing queued yet
        }
        if (records == null) {
            records = new JSONArray();
        }
    }

    public static synchronized TrackingQueue getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void add(JSONObject record) {
        records.put(record);
        save();
    }

    /**
     * Takes every queued record; while dormant nothing is taken, so the records wait.
     */
    public synchronized JSONArray takeRecords(boolean dormant) {
        if (dormant) {
            return new JSONArray();
        }
        JSONArray taken = records;
        records = new JSONArray();
        save();
        return taken;
    }

    public synchronized void addRecords(JSONArray more) {
        for (int i = 0; i < more.length(); i++) {
            try {
                records.put(more.get(i));
            } catch (JSONException e) {
                // cannot happen inside the array's bounds
            }
        }
        save();
    }

    private void save() {
        try {
            new ObjectPersister(context).writeObject("sw_trkq", records.toString());
        } catch (Exception e) {
            Logger2.error(context, "ProximitySDK", "TrackingQueue: can't save the records " + e.getMessage());
        }
    }
}
