/*
 * Wraps a support-check callback so success is forwarded on a new BillingSupportedNotifier thread
 * only when tryNotify allows it.
 */
package com.solsalor.sdk.billing;

class OnceBillingSupportedCallback extends OnceBillingCallback implements OnQueryBillingSupportedCallback {
  OnceBillingSupportedCallback(OnQueryBillingSupportedCallback delegate) {
    super(delegate);
  }

  @Override
  public void onSuccess(ItemType itemType) {
    if (tryNotify()) {
      new BillingSupportedNotifier(this, itemType).start();
    }
  }
}
