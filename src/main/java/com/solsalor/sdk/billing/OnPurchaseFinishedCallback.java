package com.solsalor.sdk.billing;

/** Answer of launchPurchaseFlow: the purchase, PURCHASED or PENDING. */
public interface OnPurchaseFinishedCallback extends FlexionBillingCallback {
	void onSuccess(Purchase purchase);
}
