/*
 * Names the client-shared module's two screens; each constant reports the module id
 * "client-shared" and its own screen id.
 */
package com.solsalor.plugin.clientshared.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum ClientSharedScreenId implements FlowDefinition {

    CHARON_LOADING_SCREEN("charonLoadingScreen"),
    PROGRESS_DIALOG("progressDialog");

    private final String id;

    private ClientSharedScreenId(String id) {
        this.id = id;
    }

    @Override
    public String getModuleId() {
        return "client-shared";
    }

    @Override
    public String getScreenId() {
        return id;
    }
}
