/*
 * Wires the operator provider: createService makes one purchase handler, gives it the shared
 * billing and client contexts, and wraps an anonymous provider in a ManagedItemsProvider through
 * createManagedItemsProvider. The anonymous provider only names itself and passes each purchase
 * intent request on to that handler.
 */
package com.solsalor.sdk.billing.operator;

import android.content.Intent;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.impl.BaseBillingProvider;
import com.solsalor.sdk.billing.spi.impl.ManagedItemsProvider;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.common.client.Service;

import java.util.Map;

/** Makes the operator's billing provider: the platform's items, bought through the operator. */
public class OperatorBillingServiceFactory implements ServiceFactory {

    @Override
    public Service createService() {
        final OperatorPurchaseHandler handler = new OperatorPurchaseHandler();
        handler.setBillingContext(BillingContext.getInstance());
        handler.onComponentsReady(ClientContext.getInstance());
        // The final handler is captured, so every purchase made through this service goes through
        // the same instance.
        return createManagedItemsProvider(new BaseBillingProvider() {
            @Override
            public Intent createPurchaseIntent(String itemId, ItemType itemType, String developerPayload, Map extras,
                    PurchaseFlowCallback callback) throws BillingServiceProviderException {
                return handler.beginPurchaseFlow(itemId, itemType, developerPayload, extras, callback);
            }

            @Override
            public String getProvider() {
                // The same text as the handler's providerKey, which its constructor sets
                // separately.
                return "operator";
            }
        });
    }

    /** The platform's items and purchases for the provider, with the billing context and components set. */
    public static Service createManagedItemsProvider(BillingServiceProvider provider) {
        // The promotion factory uses this too, so a change here reaches both providers.
        ManagedItemsProvider managedItemsProvider = new ManagedItemsProvider(provider);
        managedItemsProvider.setBillingContext(BillingContext.getInstance());
        managedItemsProvider.onComponentsReady(ClientContext.getInstance());
        return managedItemsProvider;
    }
}
