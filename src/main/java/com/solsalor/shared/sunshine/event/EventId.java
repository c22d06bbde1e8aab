package com.solsalor.shared.sunshine.event;

/** An event of the flow engine; transitions match events by this id. */
public interface EventId {
    String getId();
}
