package com.solsalor.plugin.burger.menu.client.flow.event;

import com.solsalor.shared.sunshine.event.EventId;

/**
 * Event which is internal to the burger menu module
 */
public enum BurgerMenuEvent implements EventId {

    CLOSE("CloseBurgerMenuEvent");

    private final String eventName;

    private BurgerMenuEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getId() {
        return eventName;
    }
}
