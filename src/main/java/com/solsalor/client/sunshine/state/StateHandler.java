/*
 * Receives the flow that became the current state, plus events with optional parameters; NO_OP is
 * a shared handler that ignores them.
 */
package com.solsalor.client.sunshine.state;

import com.solsalor.client.sunshine.Flow;
import com.solsalor.shared.sunshine.event.EventId;

public interface StateHandler {

    StateHandler NO_OP = new NoOpStateHandler();

    void onStateEntered(Flow controller);
    void onEvent(EventId eventId, Object... params);
    void reset();
    Class getStateClass();
}
