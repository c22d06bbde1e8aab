/*
 * Serializes a purchase into the text of one JSON object: the time goes in as the Date's
 * milliseconds and the state as its constant name, such as PURCHASED.
 */
package com.solsalor.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a purchase as JSON with the keys of PurchaseJsonKeys. */
class PurchaseJsonConverter {

	static String toJson(Purchase purchase) {
		try {
			return new JSONObject()
					.put(PurchaseJsonKeys.ORDER_ID, purchase.getOrderId())
					.put(PurchaseJsonKeys.PRODUCT_ID, purchase.getItemId())
					.put(PurchaseJsonKeys.PURCHASE_TIME, purchase.getPurchaseTime().getTime())
					.put(PurchaseJsonKeys.PURCHASE_STATE, purchase.getState().name())
					.put(PurchaseJsonKeys.DEVELOPER_PAYLOAD, purchase.getDeveloperPayload())
					.put(PurchaseJsonKeys.PURCHASE_TOKEN, purchase.getToken())
					.toString();
		} catch (JSONException e) {
			// A failed put surfaces as an unchecked exception, so callers need no JSONException
			// handling.
			throw new IllegalStateException(e);
		}
	}
}
