/*
 * Callback for a support check; success carries the queried item type.
 */
package com.solsalor.sdk.billing;

/** Answer of isBillingSupported. */
public interface OnQueryBillingSupportedCallback extends FlexionBillingCallback {
	void onSuccess(ItemType itemType);
}
