package com.solsalor.sdk.billing;

/** A billing service could not be built or used. */
public class BillingException extends RuntimeException {

	public BillingException(String message) {
		super(message);
	}
}
