package com.solsalor.client.sunshine.ui;

/** Identifies a screen: the module it belongs to and its id there. */
public interface FlowDefinition {

    String getModuleId();

    String getScreenId();
}
