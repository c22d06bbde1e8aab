package com.solsalor.client.sunshine.state;

import com.solsalor.client.sunshine.controller.FlowState;

/**
 * Keeps the no-op handler it is built with; subclasses supply the FlowState methods.
 */
abstract class StateHandlerWrapper implements FlowState {
    final NoOpStateHandler handler;

    StateHandlerWrapper(NoOpStateHandler handler) {
        this.handler = handler;
    }
}
