/*
 * Sends the ticket id as text in the inherited params; a null ticketId goes out as "null" through
 * String.valueOf(Object).
 */
package com.solsalor.sdk.billing.flow.ticket.cancel;

import com.solsalor.shared.flow.remote.RemoteQuery;

import java.util.Map;

/** Cancels a purchase ticket at the platform. */
public class CancelPurchaseTicketAction extends RemoteQuery {
    public Integer ticketId;

    @Override
    public Map getParams() {
        params.put("query", "cancelPurchaseTicket");
        params.put("ticketId", String.valueOf(ticketId));
        return params;
    }
}
