package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.Date;

/**
 * A purchase of the simulated server: read from flexion.xml, or made by it and signed with the test
 * key over its JSON.
 */
class SimulatedPurchase extends Purchase {

    SimulatedPurchase() {
    }

    SimulatedPurchase(ItemType itemType, String orderId, String itemId, Date purchaseTime, PurchaseState state,
            String developerPayload, String token, SignatureService signatureService) {
        super(itemType, orderId, itemId, purchaseTime, state, developerPayload, token);
        this.signature = signatureService.sign(getOriginalJson());
    }
}
