/*
 * State handler that ignores every call and reports StateHandlerWrapper as its state class.
 */
package com.solsalor.client.sunshine.state;

import com.solsalor.client.sunshine.Flow;
import com.solsalor.shared.sunshine.event.EventId;

final class NoOpStateHandler implements StateHandler {
    @Override public void onStateEntered(final Flow controller) {}
    @Override public void onEvent(final EventId eventId, final Object... params) {}
    @Override public void reset() {}
    /**
     * This is the only non-empty method here.
     */
    @Override public Class getStateClass() { return StateHandlerWrapper.class; }
}
