/*
 * Reads the same purchase record as PurchaseCallback, but into public fields that callers read
 * directly.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.ClientAction;

import java.io.DataInputStream;
import java.io.IOException;

/** The result of a purchase as the server pushes it. */
public class PurchaseResult extends ClientAction {
    public String purchaseState;
    public String itemType;
    public String orderId;
    public String productId;
    public long purchaseTime;
    public String developerPayload;
    public String token;
    public String signature;
    public String providerName;

    @Override
    public void read(DataInputStream in) throws IOException {
        // The read order differs from the field order: purchaseState, declared first, is the fifth
        // value on the stream, after purchaseTime.
        itemType = in.readUTF();
        orderId = in.readUTF();
        productId = in.readUTF();
        purchaseTime = in.readLong();
        purchaseState = in.readUTF();
        developerPayload = in.readUTF();
        token = in.readUTF();
        signature = in.readUTF();
        providerName = in.readUTF();
    }
}
