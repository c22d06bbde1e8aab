/*
 * Thread that logs a purchase, then passes it to the purchase-finished callback wrapped by its
 * owner, so delivery runs off the caller's thread.
 */
package com.solsalor.sdk.billing;

class PurchaseSuccessNotifier extends Thread {
  PurchaseSuccessNotifier(OncePurchaseCallback owner,
      Purchase purchase) {
    super();
    this.owner = owner;
    this.purchase = purchase;
  }

  @Override
  public void run() {
    owner.logDebug("onSuccess(" + purchase + ")");
    ((OnPurchaseFinishedCallback) owner.delegate).onSuccess(purchase);
  }

  final Purchase purchase;
  final OncePurchaseCallback owner;
}
