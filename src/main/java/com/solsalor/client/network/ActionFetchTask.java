/*
 * Runs the blocking sendAction call off the caller's thread: each execute starts a new named
 * thread, and the callback runs on that thread, not on the caller's.
 */
package com.solsalor.client.network;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.List;

/** Sends one action on a thread of its own and reports the outcome to the callback. */
class ActionFetchTask {

    final ActionService service;

    final ResponseCallback callback;

    final EventSink eventSink;

    ActionFetchTask(ActionService service, ResponseCallback callback, EventSink eventSink) {
        this.service = service;
        this.callback = callback;
        this.eventSink = eventSink;
    }

    void execute(final ActionMessage action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List actions;
                try {
                    // Uses the service's default timeout; the sink given at construction receives
                    // the send's events.
                    actions = service.sendAction(action, ActionService.DEFAULT_TIMEOUT_SECONDS, eventSink);
                } catch (DeviceDetails e) {
                    callback.onFailure(e);
                    // Returning here keeps onSuccess from also running, so a DeviceDetails leads
                    // to onFailure only.
                    return;
                }
                // Placed outside the try, so an exception thrown by onSuccess is never turned into
                // an onFailure call.
                callback.onSuccess(actions);
            }
        }, "FlexionACS-fetch").start();
    }
}
