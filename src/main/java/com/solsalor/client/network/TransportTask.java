/*
 * Adapts one fetch to Callable so RequestExecutor can run it on its worker thread. call returns
 * the list from the owner's fetchActions, and an IOException thrown there reaches the caller as
 * the cause of the future's ExecutionException.
 */
package com.solsalor.client.network;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** Simple wrapper task to execute the non-blocking request on a single thread. */
class TransportTask implements Callable {

    final RequestExecutor owner;

    final List actions;

    final int timeoutSeconds;

    final Transport transport;

    final String productType;

    final String productVersion;

    TransportTask(RequestExecutor owner, List actions, int timeoutSeconds, Transport transport, String productType, String productVersion) {
        this.owner = owner;
        this.actions = actions;
        this.timeoutSeconds = timeoutSeconds;
        this.transport = transport;
        this.productType = productType;
        this.productVersion = productVersion;
    }

    public List runTransport()
            throws IOException {
        // Delegates back to the owner so the open, verify and read order is kept in one place.
        return owner.fetchActions(actions, timeoutSeconds, transport, productType, productVersion);
    }

    @Override
    public Object call() throws IOException {
        return runTransport();
    }
}
