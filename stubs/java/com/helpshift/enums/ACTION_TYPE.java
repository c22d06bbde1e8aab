// Stand-in for the Helpshift SDK's ACTION_TYPE: campaign action types, named in push data by their
// constant name.
package com.helpshift.enums;

public enum ACTION_TYPE {
    LAUNCH_APP, OPEN_DEEP_LINK, SHOW_FAQS, SHOW_CONVERSATION;

    public static ACTION_TYPE getEnum(String value) {
        for (ACTION_TYPE type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
