package com.solsalor.sdk.smsauth.client.flow;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.ClientAction;
import com.solsalor.shared.PurchaseTicket;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/** The platform's answer to GetValidMsisdnAvailabilityAction: whether a valid MSISDN is available. */
public class ValidMsisdnAvailabilityTicket extends ClientAction {

    public boolean available;

    @Override
    public void read(DataInputStream in) throws IOException {
        available = in.readBoolean();
    }

    /** Puts the answer into the flow values, where StartStep and ValidMsisdnAvailabilityFlow read it. */
    public static class Handler extends TicketHandler {

        @Override
        public List handle(PurchaseTicket ticket) {
            services.getSunshineSettings().put("is-valid-msisdn-available", ((ValidMsisdnAvailabilityTicket) ticket).available);
            return null;
        }
    }
}
