package com.solsalor.sdk.billing;

/** Answer of consumePurchase. */
public interface OnConsumeFinishedCallback extends FlexionBillingCallback {
	void onSuccess();
}
