/*
 * Base of the analytics events: a fixed name plus attributes that subclasses fill through the
 * protected map.
 */
package com.solsalor.client.analytics.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** An analytics event: a name and its attributes. */
public abstract class AnalyticsEvent {

    private final String name;

    /**
     * Insertion-ordered, so toString lists attributes in the order the setters ran; getAttributes
     * hands out this map itself.
     */
    protected final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    protected AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        // For example: requestError{message=timeout}.
        return name + attributes;
    }
}
