/*
 * Answers any ticket with a new list copied from the module service's ids; the ticket itself is
 * never read.
 */
package com.solsalor.client.sunshine.endpoint;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;

import java.util.ArrayList;
import java.util.List;

/** Answers the ids of the client modules. */
public class SunshineQueryHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        return new ArrayList(services.getModuleService().getModuleIds());
    }
}
