/*
 * Purchase that also carries a subscription data object; every other field goes through the
 * nine-argument Purchase constructor.
 */
package com.solsalor.spi.billing.shared.domain;

import java.util.Date;

/** A subscription purchase with the server's subscription data. */
public class SubscriptionPurchase extends Purchase {

    /**
     * Stored as given with no type check; its shape is whatever the caller passed.
     */
    private final Object subscriptionData;

    public SubscriptionPurchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state,
            String developerPayload, String token, String provider, String signature, Object subscriptionData) {
        super(itemType, orderId, itemId, purchaseTime, state, developerPayload, token, provider, signature);
        this.subscriptionData = subscriptionData;
    }
}
