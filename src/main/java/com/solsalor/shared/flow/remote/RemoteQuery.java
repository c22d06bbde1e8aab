/*
 * Query action with id MessageKeys.REMOTE_QUERY (1), the base of the client's remote queries.
 */
package com.solsalor.shared.flow.remote;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.protocol.QueryAction;

public class RemoteQuery extends QueryAction {
    public RemoteQuery() {
        super(MessageKeys.REMOTE_QUERY);
    }
}
