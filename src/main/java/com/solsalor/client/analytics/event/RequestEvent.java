/*
 * Event named request that gathers product, timeout, action ids and result as attributes, and
 * times itself: start records the clock and finish stores the elapsed milliseconds.
 */
package com.solsalor.client.analytics.event;

import java.util.List;

/** A request to the action client service: its actions, outcome and duration. */
public class RequestEvent extends AnalyticsEvent {

    private long startTime;

    public RequestEvent() {
        super("request");
    }

    public void setProductType(String productType) {
        attributes.put("productType", productType);
    }

    public void setProductVersion(String productVersion) {
        attributes.put("productVersion", productVersion);
    }

    public void setTimeout(int timeoutSeconds) {
        // Stored boxed, in seconds as passed in.
        attributes.put("timeout", Integer.valueOf(timeoutSeconds));
    }

    public void setActionIds(List actionIds) {
        attributes.put("actionIds", actionIds);
    }

    public void setResult(String result) {
        attributes.put("result", result);
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        // Measured from the latest start call: started at 1000 and finished at 1250 stores
        // durationMillis 250. Calling finish again overwrites the value.
        attributes.put("durationMillis", Long.valueOf(System.currentTimeMillis() - startTime));
    }
}
