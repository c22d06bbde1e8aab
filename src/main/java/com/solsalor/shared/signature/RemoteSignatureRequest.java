/*
 * Action message whose id is fixed to MessageKeys.REMOTE_SIGNATURE_REQUEST by its only
 * constructor.
 */
package com.solsalor.shared.signature;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class RemoteSignatureRequest extends ActionMessage {
    public RemoteSignatureRequest() {
        super(MessageKeys.REMOTE_SIGNATURE_REQUEST);
    }
}
