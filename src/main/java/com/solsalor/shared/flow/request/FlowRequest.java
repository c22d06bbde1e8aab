package com.solsalor.shared.flow.request;

import com.solsalor.shared.flow.remote.RemoteQuery;

import java.util.Collection;

/** Asks the server for the configuration of the billing providers given in the request data. */
public class FlowRequest extends RemoteQuery {

    public Collection requestData;

    @Override
    public java.util.Map getParams() {
        params.put("requestData", String.valueOf(requestData));
        return params;
    }
}
