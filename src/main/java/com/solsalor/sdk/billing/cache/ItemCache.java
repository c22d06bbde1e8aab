package com.solsalor.sdk.billing.cache;

import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Map;

/** Items that providers supplied (spi Items), by id, for each type. */
public interface ItemCache {

    Map getItems(ItemType itemType);

    void addItem(Object item);

    void clear();
}
