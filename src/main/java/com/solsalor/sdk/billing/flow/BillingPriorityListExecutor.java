/*
 * Handles a PriorityListMessage by logging its provider list and saving that list in the Sunshine
 * settings under BILLING_PRIORITY_LIST_KEY.
 */
package com.solsalor.sdk.billing.flow;

import android.util.Log;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.message.PriorityListMessage;
import com.solsalor.util.LogTag;

import java.util.List;

public class BillingPriorityListExecutor extends TicketHandler {

    private static final String TAG = LogTag.SDK.getTag(BillingPriorityListExecutor.class);
    /**
     * Public, so the same key can be used to read the stored list back.
     */
    public static final String BILLING_PRIORITY_LIST_KEY = "billingPriorityList";

    @Override
    public List handle(PurchaseTicket action) {
        // The ticket must be a PriorityListMessage, otherwise the cast throws ClassCastException.
        return storePriorityList((PriorityListMessage) action);
    }

    public List storePriorityList(PriorityListMessage priorityList) {
        Log.d(TAG, "Billing provider priority list: " + priorityList.providers);
        services.getSunshineSettings().put(BILLING_PRIORITY_LIST_KEY, priorityList.providers);
        return null;
    }

}
