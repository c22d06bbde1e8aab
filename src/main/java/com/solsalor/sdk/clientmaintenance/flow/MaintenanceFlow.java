/*
 * Gives the framework this flow's transition table, which is built once per instance and returned
 * as the same list on every call.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import java.util.List;

import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

public class MaintenanceFlow extends AbstractErrorStateFlow {

    private final List transitions = new TransitionList(this);

    @Override
    public List getTransitions() {
        return transitions;
    }
}
