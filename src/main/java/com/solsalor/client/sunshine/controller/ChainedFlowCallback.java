/*
 * Forwards each flow outcome to a caller-supplied callback and then to the controller, so the
 * caller sees the outcome first.
 */
package com.solsalor.client.sunshine.controller;

class ChainedFlowCallback implements FlowCallback {

    final FlowController controller;
    private final FlowCallback next;

    public ChainedFlowCallback(FlowController controller, FlowCallback next) {
        this.controller = controller;
        this.next = next;
    }

    @Override
    public void flowCanceled() {
        // The order matters because the controller's handler resumes or starts another flow, which
        // should happen only after the caller has reacted.
        next.flowCanceled();
        controller.flowCanceled();
    }

    @Override
    public void flowEndedSuccessfully() {
        next.flowEndedSuccessfully();
        controller.flowEndedSuccessfully();
    }

    @Override
    public void flowError() {
        next.flowError();
        controller.flowError();
    }
}
