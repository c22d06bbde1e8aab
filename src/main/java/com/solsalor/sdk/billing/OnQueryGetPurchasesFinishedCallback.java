package com.solsalor.sdk.billing;

import java.util.Map;

/** Answer of getPurchases: the owned purchases by item id. */
public interface OnQueryGetPurchasesFinishedCallback extends FlexionBillingCallback {
	void onSuccess(ItemType itemType, Map<String, Purchase> purchases);
}
