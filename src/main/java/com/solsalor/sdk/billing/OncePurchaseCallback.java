/*
 * Wraps a purchase-flow callback so a purchase reaches the delegate on a new thread, only when
 * tryNotify permits.
 */
package com.solsalor.sdk.billing;

class OncePurchaseCallback extends OnceBillingCallback implements OnPurchaseFinishedCallback {
  OncePurchaseCallback(OnPurchaseFinishedCallback delegate) {
    super(delegate);
  }

  @Override
  public void onSuccess(Purchase purchase) {
    if (tryNotify()) {
      new PurchaseSuccessNotifier(this, purchase).start();
    }
  }
}
