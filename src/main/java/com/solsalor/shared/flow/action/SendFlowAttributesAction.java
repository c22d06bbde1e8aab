package com.solsalor.shared.flow.action;

import com.solsalor.shared.flow.remote.RemoteSubmission;

import java.util.Map;

/** Sends attributes of the running flow to the server. */
public class SendFlowAttributesAction extends RemoteSubmission {
    public SendFlowAttributesAction(Map<String, String> attributes) {
        params.putAll(attributes);
    }
}
