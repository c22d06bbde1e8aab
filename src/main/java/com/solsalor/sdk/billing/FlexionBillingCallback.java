package com.solsalor.sdk.billing;

/** Base of the billing callbacks: every request can fail. */
public interface FlexionBillingCallback {
	void onError(BillingError error);
}
