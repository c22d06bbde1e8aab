package com.solsalor.client.sunshine;

import com.solsalor.client.initialization.Initializer;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.shared.sunshine.event.EventId;

/** Hands the events to the flow that was entered last. */
public class DefaultSunshineServices implements StateHandler, Initializer {

    private Flow current;

    @Override
    public void initialize() {
        reset();
    }

    @Override
    public synchronized void onStateEntered(Flow flow) {
        current = flow;
    }

    @Override
    public void onEvent(EventId eventId, Object... params) {
        Flow flow;
        synchronized (this) {
            flow = current;
        }
        if (flow != null) {
            flow.onEvent(eventId, params);
        }
    }

    @Override
    public synchronized void reset() {
        current = null;
    }

    /** The current state of the current flow, or null. */
    @Override
    public synchronized Class getStateClass() {
        return current == null ? null : current.getState();
    }
}
