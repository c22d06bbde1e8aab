// Stand-in for the Helpshift SDK's ACTION_TYPE: campaign action types, named in push data by their
// constant name or by their code (the game gives a support reply the action "4", the conversation).
package com.helpshift.enums;

public enum ACTION_TYPE {
    LAUNCH_APP, OPEN_DEEP_LINK, SHOW_FAQS, SHOW_CONVERSATION("4");

    private final String code;

    ACTION_TYPE() {
        this(null);
    }

    ACTION_TYPE(String code) {
        this.code = code;
    }

    public static ACTION_TYPE getEnum(String value) {
        for (ACTION_TYPE type : values()) {
            if (type.name().equalsIgnoreCase(value) || value.equals(type.code)) {
                return type;
            }
        }
        return null;
    }
}
