/*
 * Event named requestError whose setters each store one string attribute; calling a setter again
 * replaces the earlier value under the same key.
 */
package com.solsalor.client.analytics.event;

/** A request to the action client service that failed. */
public class RequestErrorEvent extends AnalyticsEvent {

    public RequestErrorEvent() {
        super("requestError");
    }

    public void setProductType(String productType) {
        attributes.put("productType", productType);
    }

    public void setProductVersion(String productVersion) {
        attributes.put("productVersion", productVersion);
    }

    public void setMessage(String message) {
        attributes.put("message", message);
    }
}
