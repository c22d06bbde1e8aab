package com.solsalor.client.network;

import com.solsalor.shared.DeviceDetails;

import java.util.List;

/**
 * Callback for asynchronous action requests.
 */
public interface ResponseCallback {

    /** Called in case of success. */
    public void onSuccess(List actions);

    /** Called in case of failure. */
    public void onFailure(DeviceDetails error);
}
