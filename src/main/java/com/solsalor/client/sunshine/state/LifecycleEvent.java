/*
 * Events for app lifecycle changes, the back action, orientation and locale changes, and
 * recreation, each carrying a string id.
 */
package com.solsalor.client.sunshine.state;

import com.solsalor.shared.sunshine.event.EventId;

public enum LifecycleEvent implements EventId {


    ON_START("onStart"),
    ON_RESTART("onRestart"),
    ON_RESUME("onResume"),
    ON_PAUSE("onPause"),
    ON_STOP("onStop"),
    ON_DESTROY("onDestroy"),

    BACK("back"),

    ORIENTATION_CHANGED("onOrientationChanged"),
    LOCALE_CHANGED("localeChanged"),

    ON_RECREATE("onRecreate");

    public static LifecycleEvent fromName(final String name) {
        // Looks up by constant name, so "ON_PAUSE" works while its id "onPause" throws
        // IllegalArgumentException.
        return LifecycleEvent.valueOf(LifecycleEvent.class, name);
    }

    public static LifecycleEvent[] getValues() {
        // Returns a fresh array, so changing it does not affect the enum.
        return values().clone();
    }

    /**
     * The id is what getId reports through EventId.
     */
    private String eventId;

    private LifecycleEvent(final String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String getId() {
        return eventId;
    }
}
