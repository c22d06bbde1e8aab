/*
 * Callback that ignores every flow outcome; it backs the shared no-op callback.
 */
package com.solsalor.client.sunshine.controller;

final class NoOpFlowCallback implements FlowCallback {

    @Override public void flowCanceled() {}
    @Override public void flowEndedSuccessfully() {}
    @Override public void flowError() {}
}
