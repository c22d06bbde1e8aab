/*
 * Applies a LocalUpdate by putting each of its values into the memory store, then persisting the
 * store once for the whole ticket.
 */
package com.solsalor.client.context.handler;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.DeviceInfo;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalUpdate;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.MemoryException;

import java.util.Iterator;
import java.util.List;

/** Puts the values into memory and persists it. */
public class LocalUpdateHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) throws DeviceDetails {
        Memory memory = services.getMemoryStore();
        for (Iterator i = ((LocalUpdate) ticket).values.iterator(); i.hasNext();) {
            memory.put((DeviceInfo) i.next());
        }
        // Persisting after the loop writes every value of the ticket in one step rather than once
        // per value.
        try {
            memory.persist();
        } catch (MemoryException e) {
            // A persistence failure reaches the caller as a general-error DeviceDetails, without
            // the MemoryException as its cause.
            throw new DeviceDetails(DeviceDetails.GENERAL_ERROR);
        }
        return null;
    }
}
