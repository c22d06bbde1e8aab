package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

import java.util.List;

/** Memory values to store and persist. */
public class LocalUpdate extends PurchaseTicket {
    public List values;
}
