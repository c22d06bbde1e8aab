package com.solsalor.shared.signature;

import com.solsalor.shared.PurchaseTicket;

/** Outcome of the signature check with the given request id. */
public abstract class SignatureResult extends PurchaseTicket {

    public abstract int getId();

    public abstract boolean getResult();
}
