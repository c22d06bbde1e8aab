/*
 * Thread that logs, then calls onSuccess() on the consume callback wrapped by its owner, so
 * delivery runs off the caller's thread.
 */
package com.solsalor.sdk.billing;

class ConsumeSuccessNotifier extends Thread {
  ConsumeSuccessNotifier(OnceConsumeCallback owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.logDebug("onSuccess()");
    ((OnConsumeFinishedCallback) owner.delegate).onSuccess();
  }

  final OnceConsumeCallback owner;
}
