package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.PurchaseTicket;

/** Tells the platform that a purchase was consumed (its token) and through which provider. */
public class ConfirmRequest extends PurchaseTicket {
    public String token;
    public String providerName;
    public String orderId;
    public Integer version;
    public String currency;
}
