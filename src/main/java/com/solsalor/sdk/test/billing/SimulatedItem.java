package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;

/** An item of flexion.xml (or of an imported Google Play CSV). */
class SimulatedItem extends Item {

    SimulatedItem() {
    }

    SimulatedItem(String id, com.solsalor.sdk.billing.ItemType type, String title, String description, String price,
            long priceAmountMicros, String currency) {
        super(id, type, title, description, price, priceAmountMicros, currency);
    }
}
