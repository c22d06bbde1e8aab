package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.PurchaseTicket;

/** A purchase the server reports, to be cached. */
public class PurchaseCallback extends PurchaseTicket {
    private String itemType;
    private String orderId;
    private String productId;
    private long purchaseTime;
    private String purchaseState;
    private String developerPayload;
    private String token;
    private String signature;
    private Object subscriptionData;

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
}
