/*
 * Immutable record of one purchase, set only in the constructors. The eight-argument constructor
 * delegates to the nine-argument one with a null signature, so getSignature returns null for
 * purchases built that way.
 */
package com.solsalor.spi.billing.shared.domain;

import java.util.Date;

/**
 * A purchase as a billing provider or the server reports it, with the name of the provider that issued it and
 * the server's signature, if any.
 */
public class Purchase {

    private final ItemType itemType;
    private final String orderId;
    private final String itemId;
    /**
     * The same Date object is stored and returned by getPurchaseTime, so a caller that changes it
     * changes this purchase's time.
     */
    private final Date purchaseTime;
    private final PurchaseState state;
    private final String developerPayload;
    private final String token;
    private final String provider;
    /**
     * Null unless the nine-argument constructor was given one; check it before use.
     */
    private final String signature;

    public Purchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state,
            String developerPayload, String token, String provider) {
        this(itemType, orderId, itemId, purchaseTime, state, developerPayload, token, provider, null);
    }

    /**
     * No argument is checked, so null order ids, tokens or states pass through unchanged.
     */
    public Purchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state,
            String developerPayload, String token, String provider, String signature) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.developerPayload = developerPayload;
        this.token = token;
        this.provider = provider;
        this.signature = signature;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    public PurchaseState getState() {
        return state;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignature() {
        return signature;
    }
}
