package com.solsalor.sdk.billing;

/** A blocking billing call failed; it carries the error the service answered. */
public class BillingFailureException extends BillingException {

	private final BillingError error;

	private BillingFailureException(BillingError error) {
		super(error.getResponseType() + ": " + error.getDescription());
		this.error = error;
	}

	public static BillingFailureException fromBillingError(BillingError error) {
		return new BillingFailureException(error);
	}

	public BillingError getError() {
		return error;
	}
}
