/*
 * Passes the whole ClientContext to the FieldInjector base, unlike ContextValueProvider.
 */
package com.solsalor.client.context;

import com.solsalor.shared.FieldInjector;

/** Provides the client's components (AppComponents). */
public class ComponentValueProvider extends FieldInjector {
    public ComponentValueProvider(ClientContext context) {
        super(context);
    }
}
