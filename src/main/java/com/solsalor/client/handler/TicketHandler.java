package com.solsalor.client.handler;

import com.solsalor.client.context.AppComponents;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;

import java.util.List;

/**
 * Handler of one kind of message of the object registry. Before each message the registry's
 * value providers fill its null fields, {@link #services} among them.
 */
public abstract class TicketHandler {

    protected AppComponents services;

    /** Returns the messages that follow from this one, or null. */
    public abstract List handle(PurchaseTicket ticket) throws DeviceDetails;
}
