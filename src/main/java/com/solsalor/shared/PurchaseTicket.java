package com.solsalor.shared;

/** Base of every message that the object registry dispatches to a handler. */
public abstract class PurchaseTicket {
}
