/*
 * Adapts a consume-finished callback onto the cache-backed listener: a successful consume becomes
 * onComplete with a null result.
 */
package com.solsalor.sdk.billing;

class ConsumeCallbackAdapter extends CacheBackedListener implements OnConsumeFinishedCallback {
  ConsumeCallbackAdapter(CacheBackedBillingService service) {
    super(service);
  }

  @Override
  public void onSuccess() {
    onComplete(null);
  }
}
