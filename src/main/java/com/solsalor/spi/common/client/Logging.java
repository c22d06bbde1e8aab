package com.solsalor.spi.common.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The loggers of the client's service providers. */
public final class Logging {

    private Logging() {
    }

    public static Logger getLogger(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }
}
