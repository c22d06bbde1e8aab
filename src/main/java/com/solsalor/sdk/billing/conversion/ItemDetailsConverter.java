/*
 * Keeps each entry's key and builds a public Item from the provider item's fields, matching the
 * type by constant name; a name that the public ItemType lacks throws IllegalArgumentException,
 * and an empty map yields an empty result.
 */
package com.solsalor.sdk.billing.conversion;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.util.HashMap;
import java.util.Map;

/** Turns the providers' items (spi) into the SDK's public items, keyed as given. */
public class ItemDetailsConverter {

	public static Map<String, Item> convert(Map items) {
		Map<String, Item> result = new HashMap<String, Item>();
		for (Object entry : items.entrySet()) {
			com.solsalor.spi.billing.shared.domain.Item item =
					(com.solsalor.spi.billing.shared.domain.Item) ((Map.Entry) entry).getValue();
			result.put((String) ((Map.Entry) entry).getKey(), new Item(item.getId(), ItemType.valueOf(item.getType().name()),
					item.getTitle(), item.getDescription(), item.getPrice(), item.getPriceAmountMicros(),
					item.getPriceCurrencyCode()));
		}
		return result;
	}
}
