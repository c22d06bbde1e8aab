package com.solsalor.shared.sunshine.message;

import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.sunshine.event.EventId;

/** An event for the running flow. */
public class SunshineNotification extends PurchaseTicket {
    public EventId event;
    public Object[] params = new Object[0];
}
