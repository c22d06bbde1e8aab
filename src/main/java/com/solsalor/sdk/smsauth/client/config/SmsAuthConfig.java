/*
 * Reads the SMS auth URLs and the PIN flow timeout from module config once, at construction, and
 * exposes them through getters.
 */
package com.solsalor.sdk.smsauth.client.config;

import com.solsalor.client.sunshine.module.ModuleConfig;

/**
 * 
 * Object created from module config properties
 *
 */
public class SmsAuthConfig {
    private final String accountKitUrl;
    private final String redirectUrl;
    private final int timeout;
    private final String sendSmsUrl;

    public SmsAuthConfig(ModuleConfig moduleConfig) {
        this.accountKitUrl = (String) moduleConfig.getProperty("smsauth-accountkit-url");
        this.redirectUrl = (String) moduleConfig.getProperty("smsauth-redirect-url");
        this.sendSmsUrl = (String) moduleConfig.getProperty("smsauth-sendsms-url");
        this.timeout = readTimeout(moduleConfig) ;
    }

    // timeout is configured in seconds, returned in milliseconds
    private int readTimeout(ModuleConfig moduleConfig) {
        String timeoutString = (String) moduleConfig.getProperty("mt-pin-flow-timeout");
        // "30" becomes 30000. A missing or non-numeric value throws NumberFormatException out of
        // the constructor. Values above 2147483 seconds overflow int.
        return Integer.parseInt(timeoutString) * 1000;
    }

    public static int readInt(ModuleConfig moduleConfig, String key) {
        // String.valueOf turns a missing property into "null", so that case ends in
        // NumberFormatException rather than NullPointerException. Non-String values such as an
        // Integer parse too.
        String val = String.valueOf(moduleConfig.getProperty(key));
        return Integer.parseInt(val);
    }

    public String getAccountKitUrl() {
        return accountKitUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getSendSmsUrl() {
        return sendSmsUrl;
    }
}
