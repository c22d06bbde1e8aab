package com.solsalor.sdk.billing.flow.purchase.result;

import com.solsalor.shared.flow.remote.RemoteQuery;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms a purchase result (its token) of a purchase ticket with the platform, which answers with
 * the purchase.
 */
public class DeliverPurchaseResultAction extends RemoteQuery {
    public String purchaseToken;
    public Integer purchaseTicketId;
    public final Map<String, Object> properties = new HashMap<String, Object>();

    @Override
    public Map getParams() {
        params.put("query", "purchaseResult");
        params.put("purchaseToken", purchaseToken);
        params.put("purchaseTicketId", String.valueOf(purchaseTicketId));
        return params;
    }
}
