package com.solsalor.client.context;

/**
 * Exposes a single int code. AppComponents returns it from getConnectionInfo().
 */
public interface CodeProvider {

    int getCode();
}
