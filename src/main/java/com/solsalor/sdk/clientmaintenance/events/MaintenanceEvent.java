/*
 * Defines the events the maintenance steps and screens raise. Each constant holds the id string
 * that getId returns, and TransitionList matches transitions on those strings.
 */
package com.solsalor.sdk.clientmaintenance.events;

import com.solsalor.shared.sunshine.event.EventId;

public enum MaintenanceEvent implements EventId {
    OK("okEvent"),
    SHOW_OPTIONAL_SCREEN("showOptionalScreen"),
    SHOW_MANDATORY_SCREEN("showMandatoryScreen"),
    SKIP("skipEvent");

    private final String eventName;

    private MaintenanceEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Matches constant names such as SKIP, not id strings, so parse("skipEvent") throws
     * IllegalArgumentException.
     */
    public static MaintenanceEvent parse(String name) {
        return Enum.valueOf(MaintenanceEvent.class, name);
    }

    public static MaintenanceEvent[] all() {
        return MaintenanceEvent.values().clone();
    }

    @Override
    public String getId() {
        return eventName;
    }
}
