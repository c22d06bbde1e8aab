package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.PurchaseTicket;

/** Asks the platform for a purchase ticket for an item at its price. */
public class InAppItemPurchaseTicketAction extends PurchaseTicket {
    public String itemId;
    public String flexionItemId;
    public String developerPayload;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public int subscriptionChoiceId;
    public int choiceId;
}
