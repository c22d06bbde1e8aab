package com.solsalor.sdk.promotion.inappitem.flow;

import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

import java.util.Collections;
import java.util.List;

/** The flow of module inappitem-promotion, as DefaultClientModuleService registers it: it has no steps yet and ends as soon as it starts. */
public class InAppItemPromotionFlow extends AbstractErrorStateFlow {

    @Override
    public List getTransitions() {
        return Collections.emptyList();
    }
}
