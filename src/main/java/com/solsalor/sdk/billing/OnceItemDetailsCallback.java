/*
 * Item-details form of the once-only wrapper: the first result wins, and a success reaches the
 * delegate on its own ItemDetailsSuccessNotifier thread.
 */
package com.solsalor.sdk.billing;

import java.util.Map;

class OnceItemDetailsCallback extends OnceBillingCallback implements OnQueryItemDetailsFinishedCallback {
  OnceItemDetailsCallback(OnQueryItemDetailsFinishedCallback delegate) {
    super(delegate);
  }

  @Override
  public void onSuccess(ItemType itemType, Map itemDetails) {
    if (tryNotify()) {
      new ItemDetailsSuccessNotifier(this, itemType, itemDetails).start();
    }
  }
}
