/*
 * One HTTP action exchange, driven in order: open, verifyResponse, readActions; disconnect ends it
 * at any point.
 */
package com.solsalor.client.network;

import java.io.IOException;
import java.util.List;

public interface Transport {

    void verifyResponse() throws IOException;

    void open(int timeoutSeconds, String productType, String productVersion)
            throws IOException;

    List readActions() throws IOException;

    void disconnect();
}
