/*
 * Handles a local command by starting its module's flow through the sunshine endpoints and
 * yielding no follow-up messages; a ticket of another type fails the cast.
 */
package com.solsalor.client.context.handler;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalCommand;

import java.util.List;

/** Starts the flow of the module. */
public class LocalCommandHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        services.getSunshineEndpoints().start(((LocalCommand) ticket).moduleId);
        return null;
    }
}
