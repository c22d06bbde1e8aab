package com.solsalor.client.sunshine.state;

import com.solsalor.client.sunshine.flow.State;

/**
 * Keeps the no-op handler it is built with; subclasses supply State.
 */
abstract class StateHandlerWrapper implements State {
    final NoOpStateHandler handler;

    StateHandlerWrapper(NoOpStateHandler handler) {
        this.handler = handler;
    }
}
