/*
 * Action message with id MessageKeys.REMOTE_SUBMISSION (21); SendFlowAttributesAction fills its
 * parameters.
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteSubmission extends ActionMessage {
    public RemoteSubmission() {
        super(MessageKeys.REMOTE_SUBMISSION);
    }
}
