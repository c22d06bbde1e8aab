/*
 * Handles a service-setup ticket by passing the ticket's data to the SPI store's setup step.
 */
package com.solsalor.client.sunshine.controller;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.ticket.ServiceSetupTicket;

import java.util.List;

public class ServiceSetupHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // Any other ticket type makes this cast throw ClassCastException.
        return setupServices((ServiceSetupTicket) ticket);
    }

    public List setupServices(ServiceSetupTicket ticket) {
        services.getSpiStore().setup(ticket.data);
        // No follow-up list is returned.
        return null;
    }
}
