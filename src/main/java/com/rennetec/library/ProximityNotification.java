package com.rennetec.library;

import java.io.Serializable;
import java.util.UUID;

/**
 * A notification handed to ProximityActivity or to the host's notification service: its text,
 * the event and object it comes from, the transition state and the id it is tracked under.
 */
public class ProximityNotification implements Serializable {
    private final String title;
    private final String text;
    private Event event;
    private ProximityObject proximityObject;
    private UUID uuid;
    private int state;

    public ProximityNotification(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setProximityObject(ProximityObject proximityObject) {
        this.proximityObject = proximityObject;
    }

    public ProximityObject getProximityObject() {
        return proximityObject;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
