/*
 * Reads one purchase record from the server's stream into private fields for the getters; the
 * record carries a signature beside the token, and its item type and state stay as text rather
 * than enums.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.ClientAction;

import java.io.DataInputStream;
import java.io.IOException;

/** A purchase the server reports, to be cached. */
public class PurchaseCallback extends ClientAction {
    private String itemType;
    private String orderId;
    private String productId;
    private long purchaseTime;
    private String purchaseState;
    private String developerPayload;
    private String token;
    private String signature;
    private Object subscriptionData;
    private String providerName;

    @Override
    public void read(DataInputStream in) throws IOException {
        itemType = in.readUTF();
        orderId = in.readUTF();
        productId = in.readUTF();
        purchaseTime = in.readLong();
        // The state is kept as text here and is not checked against any enum.
        purchaseState = in.readUTF();
        developerPayload = in.readUTF();
        token = in.readUTF();
        signature = in.readUTF();
        providerName = in.readUTF();
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public Object getSubscriptionData() {
        return subscriptionData;
    }

    public String getProviderName() {
        return providerName;
    }
}
