package com.solsalor.spi.common.client;

import java.util.Map;

/** A service provider loaded by the client. */
public interface Service {

    /** The provider id. */
    String getProvider();

    void configure(Map config);
}
