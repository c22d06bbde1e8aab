/*
 * Keeps every request value in one Bundle under a fixed key for each setter, and the class id in
 * its own field, so the intent form and the parcel form carry the same data. The sending side
 * builds a request with the setters and populateIntent; the receiving side rebuilds it from a
 * parcel or fills it with acceptIntent.
 */
package com.solsalor.sdk.billing.operator.common.request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.solsalor.spi.billing.shared.domain.ItemType;

/**
 * An operator purchase request. Its values travel as intent extras (with "requestClassId", which
 * PurchaseRequestFactory reads to rebuild the right subclass) or in a parcel.
 */
public abstract class PurchaseRequest implements Parcelable {

	private final String requestClassId;
	private final Bundle values;

	protected PurchaseRequest(String requestClassId) {
		this.requestClassId = requestClassId;
		this.values = new Bundle();
	}

	protected PurchaseRequest(Parcel in) {
		this.requestClassId = in.readString();
		// Reads in the order that writeToParcel writes, string then bundle, and reads the bundle
		// with the runtime class's loader.
		this.values = in.readBundle(getClass().getClassLoader());
	}

	public void acceptIntent(Intent intent) {
		if (intent.getExtras() != null) {
			// putAll overwrites keys already set; the class id is then removed because it lives in
			// its own field, not among the values.
			values.putAll(intent.getExtras());
		}
		values.remove("requestClassId");
	}

	public void populateIntent(Intent intent) {
		intent.putExtras(values);
		// Written after the values, so this extra always holds this request's class id.
		intent.putExtra("requestClassId", requestClassId);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(requestClassId);
		parcel.writeBundle(values);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setDeveloperPayload(String developerPayload) {
		values.putString("developerPayload", developerPayload);
	}

	public void setConsumerId(String consumerId) {
		values.putString("consumerId", consumerId);
	}

	public void setChannelId(int channelId) {
		values.putInt("channelId", channelId);
	}

	public void setCountry(String country) {
		values.putString("country", country);
	}

	public void setLanguage(String language) {
		values.putString("language", language);
	}

	public void setItemId(String itemId) {
		values.putString("itemId", itemId);
	}

	public void setItemType(ItemType itemType) {
		// Stores the constant's name; a null type throws NullPointerException.
		values.putString("itemType", itemType.name());
	}

	public void setTitle(String title) {
		values.putString("title", title);
	}

	public void setPrice(String price) {
		values.putString("price", price);
	}

	public void setPaymentPartnerId(String paymentPartnerId) {
		values.putString("paymentPartnerId", paymentPartnerId);
	}

	public void setChildChallengeEnabled(boolean childChallengeEnabled) {
		values.putBoolean("childChallengeEnabled", childChallengeEnabled);
	}

	public void setPurchasesPerChildChallenge(int purchasesPerChildChallenge) {
		values.putInt("purchasesPerChildChallenge", purchasesPerChildChallenge);
	}

	public void setPurchaseTicketId(int purchaseTicketId) {
		values.putInt("purchaseTicketId", purchaseTicketId);
	}

	public void setActivationCode(String activationCode) {
		values.putString("activationCode", activationCode);
	}

	/**
	 * Stored as a long, as licenseTimeMillis is; the other numeric values are ints.
	 */
	public void setTimeout(long timeout) {
		values.putLong("timeout", timeout);
	}

	public void setCurrency(String currency) {
		values.putString("currency", currency);
	}

	public void setDescription(String description) {
		values.putString("description", description);
	}

	public void setLicenseTimeMillis(long licenseTimeMillis) {
		values.putLong("licenseTimeMillis", licenseTimeMillis);
	}
}
