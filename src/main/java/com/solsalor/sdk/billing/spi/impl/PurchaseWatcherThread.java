package com.solsalor.sdk.billing.spi.impl;

/** Watches a browser purchase of the provider (started by BrowserPurchaseProvider). */
class PurchaseWatcherThread extends Thread {

    PurchaseWatcherThread(BrowserPurchaseProvider provider) {
        super("PurchaseWatcher-" + provider.getClass().getSimpleName());
    }
}
