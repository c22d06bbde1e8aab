package com.solsalor.client.context.handler;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.local.LocalSubmission;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.Iterator;
import java.util.List;

/** Sends each action to the server; the http client hands the answers to their handlers. */
public class LocalSubmissionHandler extends TicketHandler {

    @Override
    public List handle(PurchaseTicket ticket) throws DeviceDetails {
        for (Iterator i = ((LocalSubmission) ticket).actions.iterator(); i.hasNext();) {
            services.getHttpClient().send((ActionMessage) i.next());
        }
        return null;
    }
}
