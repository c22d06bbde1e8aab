/*
 * Action message sent to the server with id MessageKeys.REMOTE_COMMAND (6).
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteCommand extends ActionMessage {
    public RemoteCommand() {
        super(MessageKeys.REMOTE_COMMAND);
    }
}
