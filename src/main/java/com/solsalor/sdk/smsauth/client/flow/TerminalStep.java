/*
 * Final step of SmsAuthFlow, reached on timeout, back, dialog dismissal or failed validation. It
 * adds nothing beyond AbstractPinFlow.
 */
package com.solsalor.sdk.smsauth.client.flow;

import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.sunshine.flow.PausableFlowHandler;

public class TerminalStep extends AbstractPinFlow implements PausableFlowHandler {
    public TerminalStep(HttpConfig initializer, LoggerFactory loggerFactory) {
        super(initializer, loggerFactory);
    }
}
