/*
 * Base for flow states whose error state is always the error flow handler class; subclasses still
 * supply getTransitions.
 */
package com.solsalor.client.sunshine.controller;

import com.solsalor.client.sunshine.flow.ErrorFlowHandler;

public abstract class AbstractErrorStateFlow implements FlowState {

    @Override
    public Class getErrorStateClass() {
        return ErrorFlowHandler.class;
    }
}
