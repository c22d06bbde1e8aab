/*
 * Identifies the two SMS auth screens, the main screen and the terms screen, under the module id
 * "client-smsauth".
 */
package com.solsalor.sdk.smsauth.client.ui;

import com.solsalor.client.sunshine.ui.FlowDefinition;

public enum SmsAuthScreenId implements FlowDefinition {
    SMS_AUTH_SCREEN("smsAuthScreen"), SMS_AUTH_TERMS("smsAuthTermsScreen");

    private final String screenName;

    private SmsAuthScreenId(String screenName) {
        this.screenName = screenName;
    }

    public static SmsAuthScreenId fromName(String name) {
        return Enum.valueOf(SmsAuthScreenId.class, name);
    }

    public static SmsAuthScreenId[] all() {
        return values().clone();
    }

    @Override
    public String getModuleId() {
        // This literal matches the MODULE_NAME of OkInfoDialogScreenId, so all three SMS auth
        // screen ids report the same module.
        return "client-smsauth";
    }

    @Override
    public String getScreenId() {
        return screenName;
    }
}
