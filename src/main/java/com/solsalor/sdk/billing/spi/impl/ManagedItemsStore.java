/*
 * Answers item queries from the SDK cache: the cached complete items of a type are narrowed by the
 * data filter service and unwrapped to their plain items. setBillingContext must run before
 * getItems, which reads both the cache and the filter from that context.
 */
package com.solsalor.sdk.billing.spi.impl;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AppComponentsCallback;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The items the server manages, from the SDK cache, as the provider's items. */
public class ManagedItemsStore implements AppComponentsCallback, BillingContextAware {

    private AppComponents appComponents;
    private IBillingContext billingContext;

    public Map getItems(ItemType itemType, List itemIds) {
        // A null id list is passed on as null rather than as an empty set, and duplicate ids
        // collapse in the set. Keys of the filtered map are kept unchanged in the result.
        Map items = billingContext.getDataFilterService().filter(billingContext.getCache().getItems(itemType),
                itemIds != null ? new HashSet(itemIds) : null);
        Map result = new HashMap();
        for (Object entry : items.entrySet()) {
            result.put(((Map.Entry) entry).getKey(), ((CompleteItem) ((Map.Entry) entry).getValue()).getItem());
        }
        return result;
    }

    @Override
    public void onComponentsReady(AppComponents appComponents) {
        this.appComponents = appComponents;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }
}
