/*
 * Wraps one impression report as a Runnable so it can run on another thread: run builds a
 * ServerAdapter from the stored context and passes it each captured value, with forceUpdate always
 * false because only the constructor assigns it.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;

public class LocationTask implements Runnable {

    private Context context;
    private Location location;

    private String label;
    private int priority;
    private boolean forceUpdate;
    private int radius;
    private int intervalSeconds;

    LocationTask(Context context, Location location, int priority, int radius, int intervalSeconds, String label) {
        this.context = context;
        this.label = label;
        this.priority = priority;
        this.radius = radius;
        this.intervalSeconds = intervalSeconds;
        forceUpdate = false;
        this.location = location;
    }

    @Override
    public void run() {
        new ServerAdapter(context).trackImpression(location, priority, forceUpdate, radius, intervalSeconds, label);
    }    
}
