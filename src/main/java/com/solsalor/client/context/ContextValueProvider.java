/*
 * Passes only the Android Context held by the ClientContext to the FieldInjector base.
 */
package com.solsalor.client.context;

import com.solsalor.shared.FieldInjector;

/** Provides the application context (android.content.Context). */
public class ContextValueProvider extends FieldInjector {
    public ContextValueProvider(ClientContext context) {
        super(context.getContext());
    }
}
