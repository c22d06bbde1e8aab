/*
 * Base for billing requests run by the timeout executor: subclasses put the provider call in
 * execute, and run turns a BillingServiceProviderException or RuntimeException into an onError
 * call, while onFailure reports a timeout as REQUEST_FAILED. Static helpers convert provider
 * errors and purchases into this package's types by enum name.
 */
package com.solsalor.sdk.billing;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;

/**
 * One request of a billing service to its provider. Whatever the provider throws, and a timeout,
 * reach the callback as an error.
 */
abstract class BillingTask extends TimedRequest {

	protected final BillingServiceProvider billingServiceProvider;
	protected final FlexionBillingCallback callback;
	protected final FlexionAnalytics analytics;
	private final ItemType itemType;

	BillingTask(BillingServiceProvider billingServiceProvider, ItemType itemType, FlexionBillingCallback callback,
			FlexionAnalytics analytics) {
		this.billingServiceProvider = billingServiceProvider;
		this.itemType = itemType;
		this.callback = callback;
		this.analytics = analytics;
	}

	ItemType getItemType() {
		return itemType;
	}

	com.solsalor.spi.billing.shared.domain.ItemType getSpiItemType() {
		// Names must match in both enums, e.g. IN_APP maps to IN_APP; a null itemType throws
		// NullPointerException.
		return com.solsalor.spi.billing.shared.domain.ItemType.valueOf(itemType.name());
	}

	protected abstract void execute() throws BillingServiceProviderException;

	@Override
	public void run() {
		try {
			execute();
		} catch (BillingServiceProviderException e) {
			callback.onError(toError(e.getError()));
		} catch (RuntimeException e) {
			// String.valueOf turns a null message into the text "null".
			callback.onError(new BillingErrorImpl(BillingError.ResponseType.BILLING_UNAVAILABLE, String.valueOf(e.getMessage())));
		}
	}

	@Override
	public void onFailure(Exception e) {
		callback.onError(new BillingErrorImpl(BillingError.ResponseType.REQUEST_FAILED, "Request timed out"));
	}

	static BillingError toError(com.solsalor.spi.billing.common.client.BillingError error) {
		// valueOf throws IllegalArgumentException if the provider's response type has no
		// same-named constant here.
		return new BillingErrorImpl(BillingError.ResponseType.valueOf(error.getResponseType().name()), error.getDescription());
	}

	static Purchase toPurchase(final com.solsalor.spi.billing.shared.domain.Purchase p) {
		return new Purchase(ItemType.valueOf(p.getItemType().name()), p.getOrderId(), p.getItemId(), p.getPurchaseTime(),
				PurchaseState.valueOf(p.getState().name()), p.getDeveloperPayload(), p.getToken()) {
			{
				// The instance initializer sets the protected signature field, which the Purchase
				// constructor does not take.
				signature = p.getSignature();
			}
		};
	}
}
