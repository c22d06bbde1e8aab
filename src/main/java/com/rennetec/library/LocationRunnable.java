package com.rennetec.library;

import android.content.Context;
import android.location.Location;

/**
 * This class sends a location update to the server.
 */
public class LocationRunnable implements Runnable {

    private Location location;
    private boolean forced;
    private TriggerType listener;
    private ProximityObject resultCallback;
    private Context context;

    /**
     * Initializes the runnable responsible for reporting the location to the server.
     */
    LocationRunnable(Context context, Location location, TriggerType listener, ProximityObject resultCallback) {
        this.listener = listener;
        this.resultCallback = resultCallback;
        // forced is only assigned here, so reports from this runnable are never forced.
        forced = false;
        this.location = location;
        this.context = context;
    }

    /**
     * Passes the location to the server adapter.
     */
    @Override
    public void run() {
        ServerAdapter adapter = new ServerAdapter(context);
        adapter.trackAreaScan(location, forced, listener, resultCallback);
    }
}
