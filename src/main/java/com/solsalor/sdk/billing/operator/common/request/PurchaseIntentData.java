package com.solsalor.sdk.billing.operator.common.request;

import android.content.Intent;

import com.solsalor.spi.billing.shared.domain.ItemType;

/**
 * Holds a purchase result that travels as intent extras under the three keys below.
 */
public class PurchaseIntentData {

	public static final String RESPONSE_CODE = "responseCode";
	
	public static final String ITEM_ID = "itemId";

    public static final String ITEM_TYPE = "itemType";
	
	private final int responseCode;
	
	private final String itemId;

    private final ItemType itemType;

	/**
	 * Creates new instance with the given response code, item id and item type.
	 * 
	 * @param responseCode the response code
	 * @param itemId the item id
     * @param itemType the item type
	 */
	public PurchaseIntentData(int responseCode, String itemId, ItemType itemType) {
		this.responseCode = responseCode;
		this.itemId = itemId;
        this.itemType = itemType;
	}

	/**
	 * Extracts data from intent and creates new instance.
	 * 
	 * @param intent the intent
	 * @return the purchase intent data
	 */
	public static PurchaseIntentData fromIntent(Intent intent) {
		// Falls back to -1 when the extra is missing.
		int responseCode = intent.getIntExtra(RESPONSE_CODE, -1);
		String itemId = intent.getStringExtra(ITEM_ID);
        // The item type travels as its enum name. If the extra is missing, valueOf throws
        // NullPointerException. If the name is unknown, it throws IllegalArgumentException.
        ItemType itemType = ItemType.valueOf(intent.getStringExtra(ITEM_TYPE));

		return new PurchaseIntentData(responseCode, itemId, itemType);
	}

	/**
	 * Returns the response code.
	 * 
	 * @return the response code
	 */
	public int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Returns the item id.
	 * 
	 * @return the item id
	 */
	public String getItemId() {
		return itemId;
	}

    public ItemType getItemType() {
        return itemType;
    }

    /**
	 * Writes the response code, item id and item type to given intent.
	 * 
	 * @param intent the intent
	 */
	public void writeToIntent(Intent intent) {
		intent.putExtra(RESPONSE_CODE, responseCode);
		intent.putExtra(ITEM_ID, itemId);
        // The enum name is written so fromIntent can restore it with ItemType.valueOf; itemType
        // must be non-null here.
        intent.putExtra(ITEM_TYPE, itemType.name());
	}
}
