/*
 * Events for the wrapped component's create, resume, stop and destroy steps and for game start and
 * exit, each carrying a string id.
 */
package com.solsalor.client.sunshine.state;

import com.solsalor.shared.sunshine.event.EventId;

public enum WrappeeEvent implements EventId {


    ON_CREATE("wrappeeOnCreate"),
    ON_RESUME("wrappeeOnResume"),
    ON_STOP("wrappeeOnStop"),
    ON_DESTROY("wrappeeOnDestroy"),

    GAME_START("wrappeeGameStart"),
    GAME_EXIT("wrappeeGameExit");

    public static WrappeeEvent fromName(final String name) {
        // Looks up by constant name, so "GAME_EXIT" works while its id "wrappeeGameExit" throws
        // IllegalArgumentException.
        return WrappeeEvent.valueOf(WrappeeEvent.class, name);
    }

    public static WrappeeEvent[] getValues() {
        // Returns a fresh array, so changing it does not affect the enum.
        return values().clone();
    }

    /**
     * Every id carries a "wrappee" prefix, which keeps these ids apart from the lifecycle ids of
     * the same stage.
     */
    private String wrappeeId;

    private WrappeeEvent(final String wrappeeId) {
        this.wrappeeId = wrappeeId;
    }

    @Override
    public String getId() {
        return wrappeeId;
    }
}
