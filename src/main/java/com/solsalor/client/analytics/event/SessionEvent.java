package com.solsalor.client.analytics.event;

import com.solsalor.shared.Registration;

/** A session of the product, with the schema version of the sunshine modules (-1 if unknown). */
public class SessionEvent extends AnalyticsEvent {

    public SessionEvent(Registration registration, int schemaVersion) {
        super("session");
        attributes.put("product", String.valueOf(registration));
        attributes.put("schemaVersion", Integer.valueOf(schemaVersion));
    }
}
