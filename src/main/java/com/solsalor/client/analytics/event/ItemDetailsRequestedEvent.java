package com.solsalor.client.analytics.event;

/** Item details were requested for an item type. */
public class ItemDetailsRequestedEvent extends AnalyticsEvent {

    public ItemDetailsRequestedEvent(String itemType) {
        super("itemDetailsRequested");
        attributes.put("itemType", itemType);
    }
}
