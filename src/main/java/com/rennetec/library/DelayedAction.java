package com.rennetec.library;

import android.location.Location;

import java.io.Serializable;
import java.util.UUID;

/**
 * An event to deliver later, for a transition of the given type (0 tag, 1 enter, 2 dwell, 3 exit)
 * of its target. The event's delayed date is computed from the given time when the action is
 * made. The location is kept as numbers, since Location is not Serializable.
 */
public class DelayedAction implements Serializable {
    private final Event event;
    private final ProximityObject target;
    private final int type;
    private UUID uuid;
    private String provider;
    private double[] fix;

    public DelayedAction(long time, Event event, Location location, int type, ProximityObject target) {
        this.event = event;
        this.target = target;
        this.type = type;
        if (event != null) {
            event.calculateDelayedDate(time);
        }
        if (location != null) {
            provider = location.getProvider();
            fix = new double[] { location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime() };
        }
    }

    public Event getEvent() {
        return event;
    }

    public Object getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public Location getLocation() {
        if (fix == null) {
            return null;
        }
        Location location = new Location(provider);
        location.setLatitude(fix[0]);
        location.setLongitude(fix[1]);
        location.setAccuracy((float) fix[2]);
        location.setTime((long) fix[3]);
        return location;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
