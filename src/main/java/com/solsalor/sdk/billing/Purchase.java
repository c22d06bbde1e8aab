package com.solsalor.sdk.billing;

import java.util.Date;

/**
 * A purchase of an item. Its token consumes it; its signature, when the store signs purchases, is
 * made over {@link #getOriginalJson()}.
 */
public class Purchase {

	private ItemType itemType;
	private String orderId;
	private String itemId;
	private Date purchaseTime;
	private PurchaseState state;
	private String developerPayload;
	private String token;
	protected String signature;

	protected Purchase() {
	}

	public Purchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state,
			String developerPayload, String token) {
		this.itemType = itemType;
		this.orderId = orderId;
		this.itemId = itemId;
		this.purchaseTime = purchaseTime;
		this.state = state;
		this.developerPayload = developerPayload;
		this.token = token;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public Date getPurchaseTime() {
		return purchaseTime;
	}

	public PurchaseState getState() {
		return state;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getSignature() {
		return signature;
	}

	/** The purchase data as JSON, the text its signature is made over. */
	public String getOriginalJson() {
		return PurchaseJsonConverter.toJson(this);
	}

	@Override
	public String toString() {
		return "Purchase{" + itemType + ", itemId=" + itemId + ", state=" + state + ", orderId=" + orderId + ", token="
				+ token + ", payload=" + developerPayload + "}";
	}
}
