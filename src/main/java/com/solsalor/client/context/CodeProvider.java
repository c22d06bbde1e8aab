package com.solsalor.client.context;

/**
 * Exposes a single int code. AppComponents returns it from getCodeSource().
 */
public interface CodeProvider {

    int getCode();
}
