// Stand-in for Mobvista's CommonJSONObjectResponseHandler (Mobvista SDK): the callbacks of a JSON server request.
package com.mobvista.msdk.base.common.net.handler;

import org.apache.http.Header;

public abstract class CommonJSONObjectResponseHandler {
    public void onStart() {
    }

    public abstract void onSuccess(Header[] headers, Object response);

    public abstract void onFailed(int errorCode);

    public String getErrorMessage(int errorCode) {
        return "Request failed, error code " + errorCode;
    }
}
