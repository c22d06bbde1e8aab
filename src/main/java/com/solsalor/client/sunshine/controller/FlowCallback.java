/*
 * Receives how a flow ended: canceled, finished successfully, or failed.
 */
package com.solsalor.client.sunshine.controller;

public interface FlowCallback {

    /**
     * Shared callback that ignores all three outcomes.
     */
    static FlowCallback NO_OP_CALLBACK = new NoOpFlowCallback();

    void flowCanceled();
    void flowEndedSuccessfully();
    void flowError();
}
