package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.PurchaseTicket;

/** Asks the platform for the inventory, and with it the signing key. */
public class InventoryCheckRequest extends PurchaseTicket {
}
