package com.solsalor.sdk.billing;

/** Decides what becomes of a pending purchase: kept, completed or canceled. */
public interface PendingPurchaseChecker {
    boolean shouldTranslate();

    boolean shouldCancel();
}
