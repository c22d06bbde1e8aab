/*
 * Identifies the single OK info dialog screen in the "client-smsauth" module, the same module id
 * that SmsAuthScreenId returns.
 */
package com.solsalor.sdk.smsauth.client.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum OkInfoDialogScreenId implements FlowDefinition {
    OK_INFO_DIALOG_SCREEN("okInfoDialogOk");

    private static final String MODULE_NAME = "client-smsauth";

    private String screenName;

    OkInfoDialogScreenId(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Expects the constant name OK_INFO_DIALOG_SCREEN, not the screen id "okInfoDialogOk".
     */
    public static OkInfoDialogScreenId fromName(String name) {
        return Enum.valueOf(OkInfoDialogScreenId.class, name);
    }

    public static OkInfoDialogScreenId[] all() {
        return values().clone();
    }

    @Override
    public String getModuleId() {
        return MODULE_NAME;
    }

    @Override
    public String getScreenId() {
        return screenName;
    }
}
