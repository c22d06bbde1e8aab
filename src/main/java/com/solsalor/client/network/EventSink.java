/*
 * Receives analytics events that RequestExecutor publishes for each request.
 */
package com.solsalor.client.network;

import com.solsalor.client.analytics.event.AnalyticsEvent;

public interface EventSink {
    void publish(AnalyticsEvent event);
}
