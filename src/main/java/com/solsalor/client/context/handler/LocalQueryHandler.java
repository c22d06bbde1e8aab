package com.solsalor.client.context.handler;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Answers the memory values of the queried keys (null for a missing one). */
public class LocalQueryHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) {
        List values = new ArrayList();
        for (Iterator i = ((LocalQuery) ticket).keys.iterator(); i.hasNext();) {
            values.add(services.getMemoryStore().getMemory((Integer) i.next()));
        }
        return values;
    }
}
