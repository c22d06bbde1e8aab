package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.flow.init.InitCallback;

import java.util.Map;
import java.util.Set;

/**
 * The initialisation request of the billing providers: the names of the providers in use. The
 * platform answers with its items and the user's purchases.
 */
public class BillingFlowContext extends InitCallback {
    public Set providerNames;

    @Override
    public Map getParams() {
        params.put("query", "billingInit");
        params.put("providerNames", String.valueOf(providerNames));
        return params;
    }
}
