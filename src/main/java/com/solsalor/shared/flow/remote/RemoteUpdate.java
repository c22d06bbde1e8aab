/*
 * Action message with id MessageKeys.REMOTE_UPDATE (15); parameters are added through put.
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteUpdate extends ActionMessage {
    public RemoteUpdate() {
        super(MessageKeys.REMOTE_UPDATE);
    }
}
