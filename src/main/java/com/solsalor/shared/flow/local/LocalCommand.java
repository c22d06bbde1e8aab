package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

/** Starts the flow of a module. */
public class LocalCommand extends PurchaseTicket {
    public String moduleId;
}
