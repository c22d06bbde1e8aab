/*
 * toArray returns a shallow clone, so changing the returned array leaves the stored one unchanged.
 */
package com.solsalor.client.sunshine.ui.arguments;

public class EventArguments implements ArgumentList {

    private final Object[] arguments;

    public EventArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public Object[] toArray() {
        return arguments.clone();
    }
}
