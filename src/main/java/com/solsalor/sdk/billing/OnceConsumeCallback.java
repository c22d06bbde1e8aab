/*
 * Wraps a consume callback; a permitted success is delivered by a new ConsumeSuccessNotifier
 * thread.
 */
package com.solsalor.sdk.billing;

class OnceConsumeCallback extends OnceBillingCallback implements OnConsumeFinishedCallback {
  OnceConsumeCallback(OnConsumeFinishedCallback delegate) {
    super(delegate);
  }

  @Override
  public void onSuccess() {
    if (tryNotify()) {
      new ConsumeSuccessNotifier(this).start();
    }
  }
}
