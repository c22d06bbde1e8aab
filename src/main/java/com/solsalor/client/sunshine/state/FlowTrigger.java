/*
 * Events that move flows between running, paused and resumed states, each carrying a string id.
 */
package com.solsalor.client.sunshine.state;

import com.solsalor.shared.sunshine.event.EventId;

public enum FlowTrigger implements EventId {
    AUTO_START("autoStart"),
    START_FROM_UI("startFromMenu"),
    PAUSE("pauseFlow"),
    RESUME("resumeFlow");

    public static FlowTrigger fromName(final String name) {
        // Looks up by constant name, so "PAUSE" works while its id "pauseFlow" throws
        // IllegalArgumentException.
        return FlowTrigger.valueOf(FlowTrigger.class, name);
    }

    public static FlowTrigger[] getValues() {
        // Returns a fresh array, so changing it does not affect the enum.
        return values().clone();
    }

    /**
     * The id differs from the constant name, for example START_FROM_UI carries "startFromMenu".
     */
    private String triggerId;

    private FlowTrigger(final String triggerId) {
        this.triggerId = triggerId;
    }

    @Override
    public String getId() {
        return triggerId;
    }
}
