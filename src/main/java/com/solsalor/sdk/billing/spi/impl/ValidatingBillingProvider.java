/*
 * Provider wrapper that refuses purchases and item lookups the delegate cannot serve. A purchase
 * needs the provider marked active in the SDK availability cache and, unless the delegate's
 * purchase source is EXTERNAL_STORE, support for the item type. Item lookups check only the
 * item-type support. Other calls pass through unchanged, and refusals are billing-unavailable
 * BillingServiceProviderExceptions for the item type.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;
import android.util.Log;

import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.sdk.billing.spi.PurchaseSource;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.util.LogTag;

import java.util.List;
import java.util.Map;

public final class ValidatingBillingProvider extends DelegatingBillingProvider {
    private static final String TAG = LogTag.SDK.getTag(ValidatingBillingProvider.class);

    public ValidatingBillingProvider(final BillingServiceProvider delegate) {
        super(delegate);
    }

    private void checkProviderAvailable(final ItemType itemType) throws BillingServiceProviderException {
        // Uses getProvider and billingContext inherited from the delegating base.
        if (!billingContext.getSdkAvailabilityCache().isSdkActive(getProvider())) {
            Log.d(TAG, "Provider '" + getProvider() + "' is not enabled on server side, throwing billing unavailable exception");
            throw new BillingServiceProviderException(BillingError.billingUnavailable(itemType));
        }
    }

    private void checkBillingSupported(final ItemType itemType) {
        try {
            // EXTERNAL_STORE providers skip the isSupported call entirely; for the others, a false
            // result means refusal.
            if (!(delegate.getPurchaseSource() == PurchaseSource.EXTERNAL_STORE) && !isSupported(itemType)) {
                Log.d(TAG, "Provider is not of type 'EXTERNAL_STORE' and billing is not supported for item type '" + itemType + "', throwing billing unavailable exception");
                throw new BillingServiceProviderException(BillingError.billingUnavailable(itemType));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Intent createPurchaseIntent(final String itemId, final ItemType itemType,final String appItemId, final Map extras,
							final PurchaseFlowCallback listener) throws BillingServiceProviderException {
		// Availability is checked before type support, so an inactive provider is refused without
		// asking the delegate.
		checkProviderAvailable(itemType);
		checkBillingSupported(itemType);

		return delegate.createPurchaseIntent(itemId, itemType,appItemId, extras, listener);
	}

	@Override
	public Map fetchPurchases(final ItemType itemType, final List purchaseIds) throws BillingServiceProviderException {
		return delegate.fetchPurchases(itemType, purchaseIds);
	}

	@Override
	public void confirmPurchase(final String purchaseId) throws BillingServiceProviderException {
		delegate.confirmPurchase(purchaseId);
	}

	@Override
	public boolean isSupported(final ItemType billingType) throws BillingServiceProviderException {
		return delegate.isSupported(billingType);
	}

	@Override
	public Map getItems(final ItemType itemType, final List itemIds) {
		checkBillingSupported(itemType);
		return delegate.getItems(itemType, itemIds);
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
