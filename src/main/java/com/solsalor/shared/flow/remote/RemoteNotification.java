/*
 * Action message with id MessageKeys.REMOTE_NOTIFICATION (14); parameters are added through put.
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteNotification extends ActionMessage {
    public RemoteNotification() {
        super(MessageKeys.REMOTE_NOTIFICATION);
    }
}
