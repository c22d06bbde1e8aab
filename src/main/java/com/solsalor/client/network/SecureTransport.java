/*
 * Supplies BaseTransport's URL and request step for sending a whole batch: the primary URL from
 * the settings and a binary POST body. The body is written through DataOutputStream, so every int
 * is four bytes, big-endian.
 */
package com.solsalor.client.network;

import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * POSTs the actions to the primary URL. Body: an int count, then per action its type id and
 * its own fields.
 */
class SecureTransport extends BaseTransport {

    SecureTransport(List actions, EndpointConfig settings, ObjectRegistry registry, SSLContext sslContext) {
        super(actions, settings, registry, sslContext);
    }

    @Override
    protected String getBaseUrl() {
        return settings.getPrimaryUrl();
    }

    @Override
    protected void sendRequest() throws IOException {
        connection.setRequestMethod("POST");
        // HttpURLConnection rejects getOutputStream with a ProtocolException unless output is
        // enabled first.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The count leads, so the receiver knows how many records follow; an empty list gives a
        // body of just the int 0.
        out.writeInt(actions.size());
        for (Iterator i = actions.iterator(); i.hasNext();) {
            ActionMessage action = (ActionMessage) i.next();
            out.writeInt(action.getId().intValue());
            action.write(out);
        }
        // Closing flushes the buffered bytes and closes the connection's output stream, which ends
        // the body.
        out.close();
    }
}
