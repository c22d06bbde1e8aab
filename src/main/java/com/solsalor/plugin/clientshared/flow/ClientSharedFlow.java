package com.solsalor.plugin.clientshared.flow;

import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

import java.util.Collections;
import java.util.List;

/**
 * The shared module only lends its screens to the other modules; its own flow has no steps and
 * ends as soon as it starts.
 */
public class ClientSharedFlow extends AbstractErrorStateFlow {

    @Override
    public List getTransitions() {
        return Collections.emptyList();
    }
}
