package com.solsalor.client.network;

import com.solsalor.shared.ObjectRegistry;

import java.util.List;

import javax.net.ssl.SSLContext;

/** Provides a way of creating transports given a list of action messages. */
public interface TransportFactory {
    /** Creates a new transport given a list of action messages. */
    Transport createTransport(List actions, EndpointConfig settings, ObjectRegistry registry, SSLContext sslContext);
}
