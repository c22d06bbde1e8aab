package com.solsalor.sdk.billing;

/** A callback of the cache-backed service: the request completes with a result or fails. */
abstract class CacheBackedListener implements FlexionBillingCallback {

  protected final CacheBackedBillingService service;

  protected CacheBackedListener(CacheBackedBillingService service) {
    this.service = service;
  }

  void onComplete(Object result) {
  }

  @Override
  public void onError(BillingError error) {
  }
}
