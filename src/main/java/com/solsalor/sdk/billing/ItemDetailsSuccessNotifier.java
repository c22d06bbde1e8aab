/*
 * Thread that logs the item type and details map, then passes both to the item-details callback
 * wrapped by its owner. The callback therefore runs off the thread that received the result, and
 * the owner's delegate must implement OnQueryItemDetailsFinishedCallback.
 */
package com.solsalor.sdk.billing;

import java.util.Map;

class ItemDetailsSuccessNotifier extends Thread {
  ItemDetailsSuccessNotifier(OnceItemDetailsCallback owner, ItemType itemType, Map<String, Item> itemDetails) {
    super();
    this.owner = owner;
    this.itemType = itemType;
    this.itemDetails = itemDetails;
  }

  @Override
  public void run() {
    owner.logDebug("onSuccess(" + itemType + ", " + itemDetails + ")");
    ((OnQueryItemDetailsFinishedCallback) owner.delegate).onSuccess(itemType, itemDetails);
  }

  final OnceItemDetailsCallback owner;
  final Map<String, Item> itemDetails;
  final ItemType itemType;
}
