package com.solsalor.sdk.billing;

import java.util.Map;

/** Answer of getItemDetails: the known items by id. */
public interface OnQueryItemDetailsFinishedCallback extends FlexionBillingCallback {
	void onSuccess(ItemType itemType, Map<String, Item> itemDetails);
}
