package com.solsalor.sdk.billing.flow.purchase.result;

import com.solsalor.shared.PurchaseTicket;

import java.util.HashMap;
import java.util.Map;

/** Confirms a purchase result (its token) of a purchase ticket with the platform. */
public class DeliverPurchaseResultAction extends PurchaseTicket {
    public String purchaseToken;
    public Integer purchaseTicketId;
    public final Map<String, Object> properties = new HashMap<String, Object>();
}
