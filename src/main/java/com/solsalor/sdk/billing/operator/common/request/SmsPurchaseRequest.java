/*
 * The SMS variant of PurchaseRequest, which adds arrays of destinations and keywords. The arrays
 * travel through intents as string-array extras. Through parcels they go as a count followed by
 * each string, after the superclass fields. The Parcel constructor must read in exactly the order
 * writeToParcel writes: base fields, then destinations, then keywords.
 */
package com.solsalor.sdk.billing.operator.common.request;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class SmsPurchaseRequest extends PurchaseRequest {

	static final String ID = "SmsPurchaseRequest";

	private static final String DESTINATIONS = "destinations";
	private static final String KEYWORDS = "keywords";

    public static final Parcelable.Creator CREATOR = new SmsPurchaseRequestCreator();

	private String[] destinations;
	private String[] keywords;

	public SmsPurchaseRequest() {
		super(ID);
	}

    /**
     * A count of 0 yields an empty array, not null, so a parceled request always has both arrays.
     */
    public SmsPurchaseRequest(Parcel in) {
        super(in);

        int destinationsCount = in.readInt();
        destinations = new String[destinationsCount];
        for (int i = 0; i < destinationsCount; i++) {
            destinations[i] = in.readString();
        }
        int keywordsCount = in.readInt();
        keywords = new String[keywordsCount];
        for (int i = 0; i < keywordsCount; i++) {
            keywords[i] = in.readString();
        }
    }

	@Override
	public void acceptIntent(Intent intent) {
		super.acceptIntent(intent);

		// An absent extra leaves the field null, unlike the Parcel path.
		this.destinations = intent.getStringArrayExtra(DESTINATIONS);
		this.keywords = intent.getStringArrayExtra(KEYWORDS);
	}

	public String[] getDestinations() {
		return this.destinations;
	}

	public String[] getKeywords() {
		return this.keywords;
	}

	@Override
	public void populateIntent(Intent intent) {
		super.populateIntent(intent);

		intent.putExtra(DESTINATIONS, this.destinations);
		intent.putExtra(KEYWORDS, this.keywords);
	}

	public void setDestinations(String[] destinations) {
		this.destinations = destinations;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);

        // Both arrays must be non-null here because their lengths are read. A request filled from
        // an intent without these extras would throw NullPointerException at this point.
        parcel.writeInt(destinations.length);
        for (String id : destinations) {
            parcel.writeString(id);
        }
        parcel.writeInt(keywords.length);
        for (String id : keywords) {
            parcel.writeString(id);
        }
    }
}
