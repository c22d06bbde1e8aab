/*
 * Immutable pair of a response type and a description, with factory methods that build the
 * billing-unavailable error.
 */
package com.solsalor.sdk.billing;

public class BillingErrorImpl implements BillingError {
	
	private final ResponseType responseType;
	private final String description;
	
	public BillingErrorImpl(ResponseType responseType, String description) {
		this.responseType = responseType;
		this.description = description;
	}
	
	public static BillingError billingUnavailable() {
		// The description is an empty string, so callers of this overload get no message text.
		return new BillingErrorImpl(ResponseType.BILLING_UNAVAILABLE, "");
	}
	
	public static BillingError billingUnavailableFor(ItemType itemType) {
		// IN_APP and SUBSCRIPTION get their own message, and any other constant falls back to the
		// empty-description error. A null itemType throws NullPointerException at the switch.
		switch (itemType) {
			case IN_APP:
				return new BillingErrorImpl(ResponseType.BILLING_UNAVAILABLE, "Billing is not available for in-app items");
			case SUBSCRIPTION:
				return new BillingErrorImpl(ResponseType.BILLING_UNAVAILABLE, "Billing is not available for subscriptions");
			default:
				return billingUnavailable();	
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public ResponseType getResponseType() {
		return responseType;
	}

}
