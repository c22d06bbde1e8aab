package com.solsalor.client.http;

import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.List;

public interface HttpClient {

    /** Sends the action to the server and returns the actions it answered. */
    List send(ActionMessage action) throws DeviceDetails;
}
