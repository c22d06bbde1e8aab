package com.solsalor.client.network;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.List;

/** Sends actions to the action client service and returns the actions it answers. */
public interface ActionApi {

    List sendAction(ActionMessage action, int timeoutSeconds, EventSink sink) throws DeviceDetails;

    List sendActions(List actions, EventSink eventSink) throws DeviceDetails;

    void sendActionAsync(ActionMessage action, ResponseCallback callback, EventSink eventSink);
}
