package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.PurchaseTicket;

/** The result of a purchase as the server pushes it. */
public class PurchaseResult extends PurchaseTicket {
    public String purchaseState;
    public String itemType;
    public String orderId;
    public String productId;
    public long purchaseTime;
    public String developerPayload;
    public String token;
    public String signature;
}
