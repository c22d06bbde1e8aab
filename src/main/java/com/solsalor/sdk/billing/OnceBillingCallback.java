/*
 * Base for callback wrappers that forward at most one result, success or error, to a delegate,
 * each on a new thread.
 */
package com.solsalor.sdk.billing;

import android.util.Log;

abstract class OnceBillingCallback implements FlexionBillingCallback {
  private boolean notified;
  protected final FlexionBillingCallback delegate;

  OnceBillingCallback(FlexionBillingCallback delegate) {
    this.delegate = delegate;
  }

  protected final void logDebug(String message) {
    Log.d(getClass().getSimpleName(), message);
  }

  /**
   * Synchronized test-and-set: the first caller gets true and every later call gets false, so a
   * result that arrives after another has won is dropped.
   */
  synchronized boolean tryNotify() {
    if (notified) {
      return false;
    }
    notified = true;
    return true;
  }

  @Override
  public void onError(BillingError error) {
  if (tryNotify()) {
    new ErrorNotifier(this, error).start();
    }
  }
}
