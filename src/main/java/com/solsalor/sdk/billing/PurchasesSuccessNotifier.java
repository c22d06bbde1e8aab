/*
 * Thread that logs the item type and purchase map, then passes both to the get-purchases callback
 * wrapped by its owner. The owner's delegate must implement OnQueryGetPurchasesFinishedCallback,
 * or the cast throws ClassCastException.
 */
package com.solsalor.sdk.billing;

import java.util.Map;

class PurchasesSuccessNotifier extends Thread {
  PurchasesSuccessNotifier(OnceGetPurchasesCallback owner,
      ItemType itemType, Map<String, Purchase> purchases) {
    super();
    this.owner = owner;
    this.itemType = itemType;
    this.purchases = purchases;
  }

  @Override
  public void run() {
    owner.logDebug("onSuccess(" + itemType + ", " + purchases + ")");
    ((OnQueryGetPurchasesFinishedCallback) owner.delegate).onSuccess(itemType, purchases);
  }

  final OnceGetPurchasesCallback owner;
  final ItemType itemType;
  final Map<String, Purchase> purchases;
}
