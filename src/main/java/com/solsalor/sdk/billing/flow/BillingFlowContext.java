package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.flow.init.InitCallback;

import java.util.Set;

/** The initialisation request of the billing providers: the names of the providers in use. */
public class BillingFlowContext extends InitCallback {
    public Set providerNames;
}
