/*
 * Action message whose id is MessageKeys.REMOTE_EVENT (11); parameters are added through put.
 */
package com.solsalor.shared.event;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteEvent extends ActionMessage {
    public RemoteEvent() {
        super(MessageKeys.REMOTE_EVENT);
    }
}
