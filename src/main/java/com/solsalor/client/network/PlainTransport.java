/*
 * Supplies the URL and request step that BaseTransport needs: a URL built from the first action
 * and the endpoint settings, and a GET with no body.
 */
package com.solsalor.client.network;

import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLContext;

/** Sends the first action, a query action, as a GET to the secondary URL. */
class PlainTransport extends BaseTransport {

    PlainTransport(List actions, EndpointConfig settings, ObjectRegistry registry, SSLContext sslContext) {
        super(actions, settings, registry, sslContext);
    }

    @Override
    protected String getBaseUrl() {
        // Only the first action shapes the URL; actions after it in the list do not affect the
        // request.
        return buildActionUrl((ActionMessage) actions.get(0), settings);
    }

    @Override
    protected void sendRequest() throws IOException {
        connection.setRequestMethod("GET");
        connection.connect();
    }
}
