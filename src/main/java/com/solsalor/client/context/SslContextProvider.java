/*
 * Single-method source of an SSLContext, implemented in this package by SslContextFactory.
 */
package com.solsalor.client.context;

import javax.net.ssl.SSLContext;

public interface SslContextProvider {

    SSLContext getSslContext();

}
