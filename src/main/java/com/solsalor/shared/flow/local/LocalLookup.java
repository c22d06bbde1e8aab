package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

/** Asks for the value of a settings store key. */
public class LocalLookup extends PurchaseTicket {
    public String key;
}
