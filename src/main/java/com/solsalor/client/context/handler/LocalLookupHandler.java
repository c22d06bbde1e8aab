/*
 * Answers a local lookup with the settings store's value for the ticket's key.
 */
package com.solsalor.client.context.handler;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalLookup;

import java.util.Collections;
import java.util.List;

/** Answers the settings store's value of the key. */
public class LocalLookupHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        // singletonList accepts null, so the answer always has exactly one element, even when the
        // stored value is null.
        return Collections.singletonList(services.getSettingsStore().get(null, null, ((LocalLookup) ticket).key));
    }
}
