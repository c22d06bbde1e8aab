/*
 * Thread that logs a billing error through its owner, then calls onError on the owner's delegate
 * from this new thread.
 */
package com.solsalor.sdk.billing;

/**
 * Calls the wrapped callback's onError on this new thread.
 */
class ErrorNotifier extends Thread {
  ErrorNotifier(OnceBillingCallback owner, BillingError error) {
    super();
    this.owner = owner;
    this.error = error;
  }

  @Override
  public void run() {
    owner.logDebug("onError(" + error.getResponseType() + ", " + error.getDescription() + ")");
    owner.delegate.onError(error);
  }

  final OnceBillingCallback owner;
  final BillingError error;
}
