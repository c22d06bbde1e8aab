/*
 * Counts loads of the confirmation page during PIN entry and reports when the configured retry
 * limit is reached. The URL and the limits are read once from module config strings. Each time the
 * limit is hit, it is also stored in the FlowId under a session key, so getTotalLimitHits adds
 * every hit recorded for that FlowId to the configured count.
 */
package com.solsalor.sdk.smsauth.client.config;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.module.ModuleConfig;

/**
 * 
 * Object  for check pin retry limits
 *
 */
public class PinEntryLimits {

    private final String confirmUrl;
    private final int retryLimit;
    private final int limitHits;
    private final FlowId session;
    /**
     * Counts confirmation loads on this instance only. The count is never reset, and it stops
     * growing once the last attempt is reached.
     */
    private int attempts;

    public PinEntryLimits(ModuleConfig moduleConfig, FlowId sessionId) {
        this.confirmUrl = (String) moduleConfig.getProperty("smsauth-confirm-url");
        this.retryLimit = parseIntOrZero(moduleConfig, "smsauth-pin-entry-retry-limit");
        this.limitHits = parseIntOrZero(moduleConfig, "smsauth-pin-entry-limit-hits");
        session = sessionId;
    }

    /**
     * Any failure yields 0: a missing property gives a null string and a NumberFormatException,
     * and a non-String value gives a ClassCastException. A retry limit of 0 turns off
     * isOnLastAttempt.
     */
    private Integer parseIntOrZero(ModuleConfig moduleConfig, String key) {
        try {
            return Integer.valueOf((String) moduleConfig.getProperty(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private void incrementSessionHits() {
        Integer oldVar = (Integer) session.get("smsauth-pin-entry-limit-hit-in-session");
        if (oldVar == null) {
            session.put("smsauth-pin-entry-limit-hit-in-session", 1);
        } else {
            session.put("smsauth-pin-entry-limit-hit-in-session", oldVar + 1);
        }
    }

    private int getSessionHits() {
        Integer oldVar = (Integer) session.get("smsauth-pin-entry-limit-hit-in-session");
        return oldVar == null ? 0 : oldVar;
    }

    public boolean isOnLastAttempt() {
        // With retryLimit 3, loads one and two raise attempts to 2, so the third load is the last
        // attempt. A limit of 0 or less never triggers.
        return retryLimit > 0 && attempts == retryLimit - 1;
    }

    // returns true when a confirmation page is loaded on the last allowed attempt
    public boolean checkAndRecordAttempt(String url) {
        // Once the last attempt is reached, attempts no longer increases. So every later
        // confirmation load also returns true and adds one more session hit.
        if (url.startsWith(confirmUrl)) {
            if (isOnLastAttempt()) {
                incrementSessionHits();
                return true;
            } else {
                attempts++;
            }
        }
        return false;
    }

    public int getTotalLimitHits() {
        // For example, 2 configured hits plus 1 recorded in the session gives 3.
        return limitHits + getSessionHits();
    }
}
