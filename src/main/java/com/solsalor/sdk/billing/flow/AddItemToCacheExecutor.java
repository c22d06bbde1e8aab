/*
 * Turns an ItemInfo message into an Item, wraps it in a CompleteItem with the provider-specific
 * fields and stores it in the cache reached through the executor context. execute is the entry
 * point and only downcasts the ticket; nothing is returned to the caller.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.sdk.action.ActionExecutor;
import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.shared.domain.Item;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.List;

public class AddItemToCacheExecutor extends ActionExecutor {

	public List addItem(ItemInfo itemInfo) {
		Item item = new Item(
			itemInfo.getSku(),
			ItemType.valueOf(itemInfo.getType()),
			itemInfo.getTitle(),
			itemInfo.getDescription(),
			itemInfo.getPrice(),
			itemInfo.getPriceAmount(),
			itemInfo.getCurrencyCode());
			
		CompleteItem completeItem =
			new CompleteItem(
				item, 
				itemInfo.getProviderSku(),
				itemInfo.getCurrencyCode(),
				itemInfo.getPriceAmount(),
				itemInfo.getCurrencyCode(),
				itemInfo.getSubscriptionPeriod(),
				itemInfo.getTrialPeriod());
		completeItem.setProviderName(itemInfo.getProviderName());
		super.context.getCache().addItem(completeItem);
		return null;
	}

	@Override
	public List execute(PurchaseTicket action) {
		// A ticket of any other type fails here with ClassCastException.
		return addItem((ItemInfo) action);
	}

}
