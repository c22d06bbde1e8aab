package com.solsalor.client.http;

import com.solsalor.shared.DeviceDetails;

import java.util.List;

/** Hands messages to their handlers. */
public interface HttpConfig {

    /**
     * Runs the handler of the message before returning and returns its answer.
     *
     * @throws DeviceDetails when the message has no handler or its handler fails
     */
    List dispatch(Object message) throws DeviceDetails;
}
