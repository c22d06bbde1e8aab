package com.solsalor.client.sunshine.ui.arguments;

/** Arguments that go with an event. */
public interface ArgumentList {
    Object[] toArray();
}
