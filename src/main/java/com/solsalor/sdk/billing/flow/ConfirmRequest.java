package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.flow.remote.RemoteQuery;

import java.util.Map;

/** Tells the platform that a purchase was consumed (its token) and through which provider. */
public class ConfirmRequest extends RemoteQuery {
    public String token;
    public String providerName;
    public String orderId;
    public Integer version;
    public String currency;

    @Override
    public Map getParams() {
        params.put("query", "confirm");
        params.put("token", token);
        params.put("providerName", providerName);
        return params;
    }
}
