package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

/** A short notice for the user. */
public class LocalNotification extends PurchaseTicket {
    public String text;
}
