package com.solsalor.sdk.clientupdate.flow;

import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

import java.util.Collections;
import java.util.List;

/** The flow of module client-update, as DefaultClientModuleService registers it: it has no steps yet and ends as soon as it starts. */
public class UpdateFlow extends AbstractErrorStateFlow {

    @Override
    public List getTransitions() {
        return Collections.emptyList();
    }
}
