package com.solsalor.shared.sunshine.message;

import com.solsalor.shared.PurchaseTicket;

/** Starts the flow of a module as if the user had started it. */
public class SunshineCommand extends PurchaseTicket {
    public String moduleId;
}
