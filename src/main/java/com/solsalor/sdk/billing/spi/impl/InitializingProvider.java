/*
 * Wraps a provider so that a one-time initialisation dispatch runs before the first purchase,
 * purchase query, confirmation, support check or item lookup. Each of those calls goes through
 * ensureInitialised, which dispatches the init callback through the HttpConfig. The initialized
 * flag is set only when that dispatch returns normally. A failure is logged and mapped to a
 * BillingServiceProviderException, and the next call tries again. reset, configure,
 * getPurchaseSource and getProvider skip initialisation and go straight to the delegate.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;
import android.util.Log;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.shared.flow.init.InitCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class InitializingProvider extends DelegatingBillingProvider {

    private final HttpConfig billingInitializer;
    private final InitCallback initCallback;

    /**
     * Volatile so that a flag set on one thread is seen by calls on another.
     */
    private volatile boolean initialized = false;

    public InitializingProvider(BillingServiceProvider decorated, HttpConfig billingInitializer, InitCallback initCallback) {
        super(decorated);
        this.billingInitializer = billingInitializer;
        this.initCallback = initCallback;
    }

    /**
     * SneakyThrows lets the checked exception escape through getItems, whose signature declares
     * none.
     */
    @SneakyThrows
    private void ensureInitialised() {
        if (!initialized) {
            initialise(new FlexionErrorMapper());
            // Covers the case where initialise returns without setting the flag, reporting it as
            // BILLING_UNAVAILABLE.
            if (!initialized) {
                throw new BillingServiceProviderException(new BillingError(BillingError.ResponseType.BILLING_UNAVAILABLE));
            }

        }
    }

    private void initialise(FlexionErrorMapper errorMapper) throws BillingServiceProviderException {
        try {
            billingInitializer.dispatch(initCallback);
            // Only reached when dispatch did not throw, so a failed attempt leaves the flag false
            // and a later call retries.
            initialized = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "failed to do initialise billing", e);
            // Any exception, checked or not, is replaced by the mapper's result for a general
            // error; the original cause survives only in the log.
            throw errorMapper.mapError(new DeviceDetails(DeviceDetails.GENERAL_ERROR));
        }
    }

    @Override
    public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras, PurchaseFlowCallback callback) throws BillingServiceProviderException {
        ensureInitialised();
        return delegate.createPurchaseIntent(itemId, itemType, developerPayload, extras, callback);
    }

    @Override
    public Map fetchPurchases(ItemType itemType, List itemIds) throws BillingServiceProviderException {
        ensureInitialised();
        return delegate.fetchPurchases(itemType, itemIds);
    }

    @Override
    public void confirmPurchase(String token) throws BillingServiceProviderException {
        ensureInitialised();
        delegate.confirmPurchase(token);
    }

    @Override
    public boolean isSupported(ItemType itemType) throws BillingServiceProviderException {
        ensureInitialised();
        return delegate.isSupported(itemType);
    }

    @Override
    public Map getItems(ItemType itemType, List itemIds) {
        ensureInitialised();
        return delegate.getItems(itemType, itemIds);
    }

}
