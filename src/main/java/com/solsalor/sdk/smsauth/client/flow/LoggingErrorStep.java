package com.solsalor.sdk.smsauth.client.flow;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.sunshine.flow.LoggingFlowHandler;

/**
 * Reached on ERROR from SmsAuthScreen or ErrorFlow. It adds nothing beyond AbstractPinFlow.
 */
public class LoggingErrorStep extends AbstractPinFlow implements LoggingFlowHandler {

    public LoggingErrorStep(HttpConfig initializer, LoggerFactory loggerFactory) {
        super(initializer, loggerFactory);
    }

}
