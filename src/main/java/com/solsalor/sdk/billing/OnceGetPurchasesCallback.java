/*
 * Wraps a purchases-query callback: when tryNotify allows, the item type and purchase map reach
 * the delegate through a new PurchasesSuccessNotifier thread.
 */
package com.solsalor.sdk.billing;

import java.util.Map;

class OnceGetPurchasesCallback extends OnceBillingCallback implements OnQueryGetPurchasesFinishedCallback {
  OnceGetPurchasesCallback(OnQueryGetPurchasesFinishedCallback delegate) {
    super(delegate);
  }

  @Override
  public void onSuccess(ItemType itemType, Map<String, Purchase> purchases) {
    if (tryNotify()) {
      new PurchasesSuccessNotifier(this, itemType, purchases).start();
    }
  }
}
