/*
 * Forwards every provider call to a wrapped provider, so subclasses can decorate one call and
 * inherit plain pass-through for the rest. Several such wrappers can be stacked, each holding the
 * next one as its delegate. The component callback is the one place where it adds work: it
 * registers the delegate so that the delegate is reachable through the shared object registry.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.context.AppComponents;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.List;
import java.util.Map;

/**
 * setBillingContext is inherited unchanged, so the billing context is stored on this wrapper and
 * is not passed to the delegate.
 */
public abstract class DelegatingBillingProvider extends BaseBillingProvider {

    /**
     * Final and public, so it is set once at construction; subclasses call it directly when they
     * want to bypass their own overrides.
     */
    public final BillingServiceProvider delegate;

    public DelegatingBillingProvider(BillingServiceProvider delegate) {
        super();
        // Rejecting null here means no forwarding method needs its own null check.
        if (delegate == null) {
            throw new IllegalArgumentException("decorated cannot be null");
        }
        this.delegate = delegate;
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        return delegate.createPurchaseIntent(itemId, itemType, developerPayload, extras, callback);
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        return delegate.fetchPurchases(itemType, itemIds);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void onComponentsReady(AppComponents appComponents) {
        // The components are stored first, as the base class does, before the delegate is
        // registered with them.
        super.onComponentsReady(appComponents);
        appComponents.getObjectRegistry().register(delegate);
    }

    @Override
    public void confirmPurchase(String token) throws BillingServiceProviderException {
        delegate.confirmPurchase(token);
    }

    @Override
    public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
        return delegate.isSupported(itemType);
    }

    @Override
    public PurchaseSource getPurchaseSource() {
        return delegate.getPurchaseSource();
    }

    @Override
    public Map getItems(ItemType itemType, List list) {
        return delegate.getItems(itemType, list);
    }

    @Override
    public void configure(Map config) {
        delegate.configure(config);
    }


    @Override
    public String getProvider() {
        return delegate.getProvider();
    }

}
