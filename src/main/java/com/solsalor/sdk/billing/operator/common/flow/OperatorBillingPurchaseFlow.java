package com.solsalor.sdk.billing.operator.common.flow;

import com.solsalor.client.sunshine.controller.AbstractErrorStateFlow;

import java.util.Collections;
import java.util.List;

/** The flow of module operator-billing-purchaseflow, as DefaultClientModuleService registers it: it has no steps yet and ends as soon as it starts. */
public class OperatorBillingPurchaseFlow extends AbstractErrorStateFlow {

    @Override
    public List getTransitions() {
        return Collections.emptyList();
    }
}
