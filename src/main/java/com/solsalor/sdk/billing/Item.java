/*
 * Value object for an item the SDK sells; the public constructor sets every field and nothing
 * changes them afterwards. The protected no-argument constructor leaves all fields at null or zero
 * for subclasses.
 */
package com.solsalor.sdk.billing;

/** An item for sale with its price (price text, amount in micros and currency code). */
public class Item {

	private String id;
	private ItemType type;
	private String title;
	private String description;
	private String price;
	/**
	 * Price in micros, e.g. 990000 with currency EUR for a price of 0.99.
	 */
	private long priceAmountMicros;
	private String currency;

	protected Item() {
	}

	public Item(String id, ItemType type, String title, String description, String price, long priceAmountMicros,
			String currency) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.currency = currency;
	}

	public String getId() {
		return id;
	}

	public ItemType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		return "Item{id=" + id + ", type=" + type + ", title=" + title + ", price=" + price + " (" + priceAmountMicros
				+ " " + currency + ")}";
	}
}
