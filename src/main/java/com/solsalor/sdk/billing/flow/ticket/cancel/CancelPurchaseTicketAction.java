package com.solsalor.sdk.billing.flow.ticket.cancel;

import com.solsalor.shared.PurchaseTicket;

/** Cancels a purchase ticket at the platform. */
public class CancelPurchaseTicketAction extends PurchaseTicket {
    public Integer ticketId;
}
