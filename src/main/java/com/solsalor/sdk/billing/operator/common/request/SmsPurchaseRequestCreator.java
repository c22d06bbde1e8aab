package com.solsalor.sdk.billing.operator.common.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an SmsPurchaseRequest from a parcel; SmsPurchaseRequest.CREATOR exposes it as Android
 * requires.
 */
final class SmsPurchaseRequestCreator implements Parcelable.Creator<SmsPurchaseRequest> {

    @Override
    public SmsPurchaseRequest createFromParcel(Parcel source) {
        return new SmsPurchaseRequest(source);
    }

    @Override
    public SmsPurchaseRequest[] newArray(int size) {
        return new SmsPurchaseRequest[size];
    }

}
