/*
 * Connects managed-item billing to the SDK's cache and HTTP channel. Purchase queries read cached
 * purchases and narrow them through the data filter service. Consumption dispatches a confirm
 * request that carries the token and the provider name. The deprecated constructor leaves
 * components and context null, so they must arrive through onComponentsReady and setBillingContext
 * before either operation is used. The three-argument constructor sets them up front.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.util.Log;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AppComponentsCallback;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.flow.ConfirmRequest;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.util.LogTag;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PlatformBridge implements AppComponentsCallback, BillingContextAware {

    /**
     * The tag is derived from this instance through the SPI log category.
     */
    private final String logTag = LogTag.SPI.getTag(this);

    private AppComponents appComponents;
    private IBillingContext billingContext;

    private final String providerName;

    @Deprecated
    public PlatformBridge(String providerName) {
        this.providerName = providerName;
    }

    public PlatformBridge(AppComponents appComponents, IBillingContext billingContext, String providerName) {
        this.appComponents = appComponents;
        this.billingContext = billingContext;
        this.providerName = providerName;
    }

    private ConfirmRequest buildConfirmRequest(String token) {
        final ConfirmRequest confirmRequest = new ConfirmRequest();
        confirmRequest.token = token;
        // The provider name fixed at construction tells the receiver which provider the token
        // belongs to.
        confirmRequest.providerName = providerName;
        return confirmRequest;
    }

    public Map queryPurchases(ItemType type, List itemIds) {

        // Copying the ids into a set removes duplicates before filtering. A null list is passed on
        // as a null set, and its meaning is left to the filter service.
        HashSet hashSet = (itemIds != null) ? new HashSet(itemIds) : null;

        final Map purchases = billingContext.getCache().getPurchases(type);

        return billingContext.getDataFilterService().filter(purchases, hashSet);
    }

    @Override
    public void onComponentsReady(AppComponents appComponents) {
        this.appComponents = appComponents;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }

    public void consumePurchase(String token) {
        try {
            final AppComponents c = appComponents;
            c.getHttpConfig().dispatch(buildConfirmRequest(token));
        } catch (DeviceDetails e) {
            Log.d(logTag, "There was a problem connecting Nimbus Platform when sending confirm request", e);
        } finally {
            // the cache is cleared whether or not the confirm request went through
            billingContext.getCache().clear();
        }
    }

}
