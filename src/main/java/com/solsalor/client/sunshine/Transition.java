package com.solsalor.client.sunshine;

import com.solsalor.shared.sunshine.event.EventId;

/** In state "from", the event with the given id leads to state "to" (states are handler classes). */
public class Transition {

    private final Class from;

    private final String eventId;

    private final Class to;

    public Transition(Class from, EventId event, Class to) {
        this(from, event.getId(), to);
    }

    public Transition(Class from, String eventId, Class to) {
        this.from = from;
        this.eventId = eventId;
        this.to = to;
    }

    public Class getFrom() {
        return from;
    }

    public String getEventId() {
        return eventId;
    }

    public Class getTo() {
        return to;
    }
}
