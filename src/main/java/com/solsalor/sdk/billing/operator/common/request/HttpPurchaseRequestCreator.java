/*
 * Rebuilds HttpPurchaseRequest instances from a Parcel by delegating to their Parcel constructor.
 * HttpPurchaseRequest publishes this class as its CREATOR.
 */
package com.solsalor.sdk.billing.operator.common.request;

import android.os.Parcel;
import android.os.Parcelable;

final class HttpPurchaseRequestCreator implements Parcelable.Creator<HttpPurchaseRequest> {

    @Override
    public HttpPurchaseRequest createFromParcel(Parcel source) {
        return new HttpPurchaseRequest(source);
    }

    @Override
    public HttpPurchaseRequest[] newArray(int size) {
        return new HttpPurchaseRequest[size];
    }

}
