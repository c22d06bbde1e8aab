/*
 * Rewrites PENDING purchases to PURCHASED or CANCELED according to a PendingPurchaseChecker, and
 * returns purchases in any other state as they are.
 */
package com.solsalor.sdk.billing;

import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;

public class PurchaseStateTranslator {

    private final PendingPurchaseChecker checker;

    public PurchaseStateTranslator(PendingPurchaseChecker checker) {
        this.checker = checker;
    }

    /**
     * shouldCancel is consulted only when shouldTranslate is true, and when both hold the purchase
     * is canceled rather than purchased.
     */
    private PurchaseStateTranslation translationFor() {

        if (checker.shouldTranslate()) {
            if (checker.shouldCancel()) {
                return PurchaseStateTranslation.TRANSLATE_TO_CANCELED;
            }
            else {
                return PurchaseStateTranslation.TRANSLATE_TO_PURCHASED;
            }
        }
        return PurchaseStateTranslation.NO_TRANSLATION;
    }

    /**
     * Builds a new Purchase that copies every field except the state, leaving the input
     * unmodified.
     */
    private Purchase copyWithState(Purchase aPurchase, PurchaseState aState) {
        return new Purchase(aPurchase.getItemType(), aPurchase.getOrderId(), aPurchase.getItemId(), aPurchase.getPurchaseTime(), aState,
                aPurchase.getDeveloperPayload(), aPurchase.getToken(), aPurchase.getProvider());
    }

    public Purchase translate(Purchase aPurchase) {
        if (aPurchase.getState() == PurchaseState.PENDING) {
            // translationFor() is evaluated again in the next test, so the checker is queried up
            // to twice. Example: with shouldTranslate true and shouldCancel false, a PENDING
            // purchase yields a PURCHASED copy. With shouldTranslate false, the same object comes
            // back.
            if (translationFor() != PurchaseStateTranslation.NO_TRANSLATION) {
                if (translationFor() == PurchaseStateTranslation.TRANSLATE_TO_PURCHASED) {
                    aPurchase = copyWithState(aPurchase, PurchaseState.PURCHASED);
                }
                else {
                    aPurchase = copyWithState(aPurchase, PurchaseState.CANCELED);
                }
            }
        }
        return aPurchase;
    }

}
