package com.solsalor.client.sunshine.endpoint;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.client.sunshine.state.FlowTrigger;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.message.SunshineCommand;

import java.util.List;

/** Starts the flow of the module as the user would, from the UI. */
public class SunshineCommandHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        services.getSunshineEndpoints().start(((SunshineCommand) ticket).moduleId);
        services.getSunshineServices().onEvent(FlowTrigger.START_FROM_UI);
        return null;
    }
}
