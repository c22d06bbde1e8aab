package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

/** A message the user confirms. */
public class LocalPrompt extends PurchaseTicket {
    public String text;
}
