/*
 * Lists the module's internal events; CLOSE carries the id CloseInfoEvent, which getId returns.
 */
package com.solsalor.plugin.burger.menu.info.flow.event;

import com.solsalor.shared.sunshine.event.EventId;

/**
 * Event which is internal to InfoMenu module
 */
public enum InfoMenuEvent implements EventId {

    CLOSE("CloseInfoEvent");

    private final String eventName;

    private InfoMenuEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Looks up by constant name, not by event id: fromName("CLOSE") works, while
     * fromName("CloseInfoEvent") throws IllegalArgumentException.
     */
    public static InfoMenuEvent fromName(String name) {
        return Enum.valueOf(InfoMenuEvent.class, name);
    }

    public static InfoMenuEvent[] all() {
        return values().clone();
    }

    @Override
    public String getId() {
        return eventName;
    }
}
