package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Map;

/** The purchase in progress: item, callback, and the ticket and choices the platform assigns. */
public interface PurchaseParameters {

    PurchaseFlowCallback getCallback();

    String getItemId();

    ItemType getItemType();

    void assignPurchaseTicket(Integer ticketId);

    Integer getPurchaseTicketId();

    Integer getTicketId();

    void setSubscriptionChoiceId(Integer choiceId);

    void setDefaultChoiceId(Integer choiceId);

    Map<String, Object> getPluginParameters();

    String getDeveloperPayload();
}
