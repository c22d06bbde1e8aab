/*
 * Forwards a SunshineNotification ticket's event and parameters to the sunshine services and
 * answers with no result list.
 */
package com.solsalor.client.sunshine.endpoint;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.message.SunshineNotification;

import java.util.List;

/** Hands the event to the running flow. */
public class SunshineNotificationHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // A ticket of another type fails here with a ClassCastException.
        SunshineNotification notification = (SunshineNotification) ticket;
        services.getSunshineServices().onEvent(notification.event, notification.params);
        return null;
    }
}
