package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

import java.util.List;

/** Asks for the memory values of the keys. */
public class LocalQuery extends PurchaseTicket {
    public List keys;
}
