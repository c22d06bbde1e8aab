package com.solsalor.shared.flow.action;

import com.solsalor.shared.flow.remote.RemoteQuery;

/** Asks the server whether a validated phone number is available for the user. */
public class GetValidMsisdnAvailabilityAction extends RemoteQuery {
    public GetValidMsisdnAvailabilityAction() {
        put("query", "validMsisdnAvailability");
    }
}
