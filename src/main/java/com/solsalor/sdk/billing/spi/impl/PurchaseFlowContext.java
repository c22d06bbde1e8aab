/*
 * Holds one purchase flow's fixed inputs (item, type, payload, callback, extras) together with the
 * ticket and choice ids assigned while it runs. Ticket and choice fields are written under the
 * object's lock, and the active flag is volatile, so a flow ended on one thread is seen as
 * inactive on another.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.analytics.event.AnalyticsEvent;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.HashMap;
import java.util.Map;

/** The state of one purchase flow, active from beginPurchase until end. */
public class PurchaseFlowContext implements PurchaseParameters {

    private final String itemId;
    private final ItemType itemType;
    private final String developerPayload;
    private final PurchaseFlowCallback callback;
    private final String sdkIntentExtras;
    /**
     * Handed out by reference and not synchronized, so every caller of getPluginParameters shares
     * and mutates this one map.
     */
    private final Map<String, Object> pluginParameters = new HashMap<String, Object>();
    private volatile boolean active = true;
    private Integer purchaseTicketId;
    private Integer subscriptionChoiceId;
    private Integer defaultChoiceId;

    public PurchaseFlowContext(String itemId, ItemType itemType, String developerPayload, PurchaseFlowCallback callback,
            String sdkIntentExtras) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
        this.callback = callback;
        this.sdkIntentExtras = sdkIntentExtras;
    }

    /** An analytics event of this flow with the given status. */
    public AnalyticsEvent createEvent(final String status) {
        // The instance initializer copies the ticket id at creation time, so an event made before
        // assignPurchaseTicket carries a null ticket even if one is assigned later.
        return new AnalyticsEvent("purchaseFlow") {
            {
                attributes.put("status", status);
                attributes.put("itemId", itemId);
                attributes.put("itemType", itemType);
                attributes.put("purchaseTicketId", purchaseTicketId);
            }
        };
    }

    public boolean isActive() {
        return active;
    }

    public void end() {
        active = false;
    }

    @Override
    public PurchaseFlowCallback getCallback() {
        return callback;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public ItemType getItemType() {
        return itemType;
    }

    @Override
    public synchronized void assignPurchaseTicket(Integer ticketId) {
        this.purchaseTicketId = ticketId;
    }

    @Override
    public synchronized Integer getPurchaseTicketId() {
        return purchaseTicketId;
    }

    /**
     * Gives the same value as getPurchaseTicketId.
     */
    @Override
    public synchronized Integer getTicketId() {
        return purchaseTicketId;
    }

    @Override
    public synchronized void setSubscriptionChoiceId(Integer choiceId) {
        this.subscriptionChoiceId = choiceId;
    }

    @Override
    public synchronized void setDefaultChoiceId(Integer choiceId) {
        this.defaultChoiceId = choiceId;
    }

    @Override
    public Map<String, Object> getPluginParameters() {
        return pluginParameters;
    }

    @Override
    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // The choice shown is the subscription choice when set, else the default: with
        // subscriptionChoiceId null and defaultChoiceId 3 it prints choice=3, and with both null
        // it prints choice=null.
        return "PurchaseFlowContext{" + itemId + ", " + itemType + ", ticket=" + purchaseTicketId + ", choice="
                + (subscriptionChoiceId != null ? subscriptionChoiceId : defaultChoiceId) + ", extras=" + sdkIntentExtras
                + "}";
    }
}
