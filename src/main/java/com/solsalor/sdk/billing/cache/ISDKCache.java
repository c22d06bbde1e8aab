package com.solsalor.sdk.billing.cache;

import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.spi.billing.shared.domain.Purchase;

import java.util.Map;

/** The SDK's items (by item id, CompleteItem) and purchases (by item id) of each type. */
public interface ISDKCache {

    Map getItems(ItemType itemType);

    Map getPurchases(ItemType itemType);

    void addItem(CompleteItem item);

    void addPurchase(Purchase purchase);

    /** The cached purchase with the token, else null. */
    Purchase findPurchaseFromToken(String token);

    /** Drops the purchases; the items stay until the platform sends them again. */
    void clear();
}
