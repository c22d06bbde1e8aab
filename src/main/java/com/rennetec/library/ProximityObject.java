package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

/**
 * Common base of the proximity objects: Beacons, Fences, Wifi networks and ServerTags.
 */
abstract class ProximityObject {
    abstract public String getVisitID();

    /**
     * Get the internal proximity object id.
     *
     * @return the numeric id of the proximity object.
     */
    public abstract int getId();

    /**
     * Returns the name associated with the object.
     */
    public abstract String getName();

    protected abstract void onEnter(EventType paramEventType);

    protected abstract void onExit(EventType paramEventType, Event paramEvents);

    protected abstract boolean matchesEvent(EventType paramEventType, Event event);

    protected abstract Event createEvent(Context paramContext, EventType paramEventType);

    abstract long getDuration();

    abstract void reset();

    abstract void setDelay(long paramLong);

    /**
     * Each id is a decimal string that NotificationHelper.removeNotifications parses into a
     * NotificationManager id.
     */
    abstract ArrayList<String> getNotificationIds();

    abstract void clearNotifications();

    abstract void removeNotification(String paramString);
}
