/*
 * Supplies inert defaults for every billing-provider operation, so subclasses override only the
 * calls they need. It also stores the AppComponents and billing context that the framework hands
 * in through its two callbacks. Until those callbacks run, both fields are null, so subclass code
 * that reads them must run afterwards.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.AppComponentsCallback;
import com.solsalor.sdk.billing.BillingContextAware;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * getProvider is not defined here, so each concrete subclass must supply it.
 */
public abstract class BaseBillingProvider implements AppComponentsCallback, BillingContextAware, BillingServiceProvider {

    protected AppComponents appComponents;
    protected IBillingContext billingContext;

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        // A null intent means that by default no purchase screen is launched.
        return null;
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        // An empty map stands for "no purchases", so callers can iterate the result without a null
        // check.
        return Collections.emptyMap();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onComponentsReady(AppComponents appComponents) {
        this.appComponents = appComponents;
    }

    @Override
    public void setBillingContext(IBillingContext billingContext) {
        this.billingContext = billingContext;
    }

    @Override
    public void confirmPurchase(String token) throws BillingServiceProviderException {

    }

    @Override
    public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
        // Reports every item type as supported unless a subclass narrows it.
        return true;
    }

    @Override
    public PurchaseSource getPurchaseSource() {
        // UNDEFINED marks a provider that has not named its purchase source.
        return PurchaseSource.UNDEFINED;
    }

    @Override
    public Map getItems(ItemType itemType, List list) {
        return Collections.emptyMap();
    }

    @Override
    public void configure(Map config) {
    }

}
