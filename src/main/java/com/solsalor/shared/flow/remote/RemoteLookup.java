/*
 * Query action identified by MessageKeys.REMOTE_LOOKUP (20); parameters are set through put.
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.protocol.QueryAction;

public class RemoteLookup extends QueryAction {
    public RemoteLookup() {
        super(MessageKeys.REMOTE_LOOKUP);
    }
}
