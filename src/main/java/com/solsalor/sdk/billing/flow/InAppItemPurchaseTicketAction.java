/*
 * Fills the inherited params map with the query name and the ticket request's values as strings,
 * and returns that same map.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.flow.remote.RemoteQuery;

import java.util.Map;

/** Asks the platform for a purchase ticket for an item at its price. */
public class InAppItemPurchaseTicketAction extends RemoteQuery {
    public String itemId;
    public String flexionItemId;
    public String developerPayload;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public int subscriptionChoiceId;
    public int choiceId;

    @Override
    public Map getParams() {
        params.put("query", "purchaseTicket");
        params.put("itemId", itemId);
        // String.valueOf turns a null payload into the text "null"; the numbers become decimal
        // text, so a price of 990000 is sent as "990000".
        params.put("developerPayload", String.valueOf(developerPayload));
        params.put("priceAmountMicros", String.valueOf(priceAmountMicros));
        params.put("priceCurrencyCode", priceCurrencyCode);
        params.put("choiceId", String.valueOf(choiceId));
        return params;
    }
}
