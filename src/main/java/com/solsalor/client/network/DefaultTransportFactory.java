/*
 * Picks the transport for each request from the first action alone: SecureTransport when it
 * reports isFirstAction, PlainTransport otherwise, including for an empty list.
 */
package com.solsalor.client.network;

import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.ActionMessage;

import java.util.List;

import javax.net.ssl.SSLContext;

public class DefaultTransportFactory implements TransportFactory {

    private static final String TAG = "FlexionACS-" + DefaultTransportFactory.class.getSimpleName();

    private static boolean isFirstActionEnabled(List actions) {
        // A null list throws here, before any transport is built.
        return actions.isEmpty() ? false : ((ActionMessage) actions.get(0)).isFirstAction();
    }

    @Override
    public Transport createTransport(List actions, EndpointConfig settings, ObjectRegistry registry, SSLContext sslContext) {
        return isFirstActionEnabled(actions) ?
                new SecureTransport(actions, settings, registry, sslContext) :
                new PlainTransport(actions, settings, registry, sslContext);
    }
}
