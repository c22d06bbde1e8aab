package com.solsalor.sdk.billing.flow;

/** The platform's purchase ticket for the purchase in progress. */
public class PurchaseTicket extends com.solsalor.shared.PurchaseTicket {
    public int ticketId;
}
