/*
 * Handles a service-start ticket by passing the ticket's data and options to the SPI store's start
 * step.
 */
package com.solsalor.client.sunshine.controller;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.ticket.ServiceStartTicket;

import java.util.List;

public class ServiceStartHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // Any other ticket type makes this cast throw ClassCastException.
        return startServices((ServiceStartTicket) ticket);
    }

    public List startServices(ServiceStartTicket ticket) {
        services.getSpiStore().start(ticket.data, ticket.options);
        // No follow-up list is returned.
        return null;
    }
}
