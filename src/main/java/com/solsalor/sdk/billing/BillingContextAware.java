package com.solsalor.sdk.billing;

/** Receives the billing context. */
public interface BillingContextAware {
	void setBillingContext(IBillingContext billingContext);
}
