package com.solsalor.shared.sunshine.message;

import com.solsalor.shared.PurchaseTicket;

/** Asks for the ids of the client modules. */
public class SunshineQuery extends PurchaseTicket {
}
