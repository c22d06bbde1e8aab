/*
 * The request variant built when the purchase method is "HTTP". It adds no fields, so all its
 * state and parceling come from PurchaseRequest, tagged with ID.
 */
package com.solsalor.sdk.billing.operator.common.request;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpPurchaseRequest extends PurchaseRequest {

	static final String ID = "HttpPurchaseRequest";

    public static final Parcelable.Creator CREATOR = new HttpPurchaseRequestCreator();

	public HttpPurchaseRequest() {
		super(ID);
	}

    public HttpPurchaseRequest(Parcel in) {
        super(in);
    }
}
