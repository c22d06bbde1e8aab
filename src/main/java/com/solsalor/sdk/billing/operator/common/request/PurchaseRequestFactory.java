package com.solsalor.sdk.billing.operator.common.request;

import android.content.Intent;

/**
 * Factory for {@code PurchaseRequest} instances
 */
public class PurchaseRequestFactory {

    /**
     * Creates a Request instance from given intent.
     *
     * @param requestIntent the intent with Request data
     * @return new PurchaseRequest instance
     */
	public static PurchaseRequest create(Intent requestIntent) {
		// The extra must be present, since equals is called on it. Any id other than the SMS id,
		// including an unknown one, yields an HTTP request.
		String requestClassId = requestIntent.getStringExtra("requestClassId");
		PurchaseRequest purchaseRequest;
		if (requestClassId.equals(SmsPurchaseRequest.ID)) {
			purchaseRequest = new SmsPurchaseRequest();
			purchaseRequest.acceptIntent(requestIntent);
		} else {
			purchaseRequest = new HttpPurchaseRequest();
			purchaseRequest.acceptIntent(requestIntent);
		}
		
		return purchaseRequest;
	}
}
