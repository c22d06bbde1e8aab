/*
 * Thread that logs the item type, then calls onSuccess with it on the billing-supported callback
 * wrapped by its owner, so delivery runs off the caller's thread.
 */
package com.solsalor.sdk.billing;

class BillingSupportedNotifier extends Thread {
  BillingSupportedNotifier(OnceBillingSupportedCallback owner,
      ItemType itemType) {
    super();
    this.owner = owner;
    this.itemType = itemType;
  }

  @Override
  public void run() {
    // The owner's delegate must implement OnQueryBillingSupportedCallback, or the cast below
    // throws ClassCastException.
    owner.logDebug("onSuccess(" + itemType + ")");
    ((OnQueryBillingSupportedCallback) owner.delegate).onSuccess(itemType);
  }

  final ItemType itemType;
  final OnceBillingSupportedCallback owner;
}
