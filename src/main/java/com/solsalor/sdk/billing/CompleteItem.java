/*
 * Pairs the provider's Item with server-side data: the provider SKU, a currency, the price in
 * micros with its currency code, and subscription and trial periods. Id, title, description and
 * price text are read through from the wrapped item. The provider name is the only field that can
 * change, set after construction.
 */
package com.solsalor.sdk.billing;

import com.solsalor.spi.billing.shared.domain.Item;

/**
 * An item as the server describes it: the provider's item with the provider's id for it (its
 * default price choice), its currency and the subscription and trial periods.
 */
public class CompleteItem {

	private final Item item;
	private final String providerSku;
	private final String currency;
	/**
	 * Amount in millionths of a unit, e.g. 1990000 for a price of 1.99.
	 */
	private final long priceAmountMicros;
	private final String priceCurrencyCode;
	private final String subscriptionPeriod;
	private final String trialPeriod;
	private String providerName;

	public CompleteItem(Item item, String providerSku, String currency, long priceAmountMicros,
			String priceCurrencyCode, String subscriptionPeriod, String trialPeriod) {
		this.item = item;
		this.providerSku = providerSku;
		this.currency = currency;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.subscriptionPeriod = subscriptionPeriod;
		this.trialPeriod = trialPeriod;
	}

	public Item getItem() {
		return item;
	}

	public String getItemId() {
		return item.getId();
	}

	public String getTitle() {
		return item.getTitle();
	}

	public String getDescription() {
		return item.getDescription();
	}

	public String getPrice() {
		return item.getPrice();
	}

	public String getCurrency() {
		return currency;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	/**
	 * The default choice id is the provider SKU given to the constructor.
	 */
	public String getDefaultChoiceId() {
		return providerSku;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
