/*
 * Action message whose id is fixed to MessageKeys.SUNSHINE_REMOTE_REQUEST by its only constructor,
 * passed to ActionMessage.
 */
package com.solsalor.shared.sunshine.message;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class SunshineRemoteRequest extends ActionMessage {
    public SunshineRemoteRequest() {
        super(MessageKeys.SUNSHINE_REMOTE_REQUEST);
    }
}
