/*
 * Creates a running flow for a module entry; the flow reports how it ended to the given callback.
 */
package com.solsalor.client.sunshine;

import com.solsalor.client.sunshine.controller.FlowCallback;
import com.solsalor.client.sunshine.module.ModuleEntry;

public interface FlowFactory {
    Flow create(ModuleEntry entry, FlowCallback callback);
}
