package com.solsalor.util;

/**
 * Log tag families; a tag is the family prefix followed by the simple class name.
 */
public enum LogTag {
    COMMON("FlexionCommon"),
    SDK("FlexionSDK"),
    FLOW("FlexionFlow"),
    SMS_AUTH("FlexionSmsAuth"),
    OBC("FlexionOBC"),
    SPI("FlexionSPI");

    private final String prefix;

    private LogTag(String prefix) {
        this.prefix = prefix;
    }

    public String getTag(Class clazz) {
        return prefix + "-" + clazz.getSimpleName();
    }

    public String getTag(Object object) {
        return getTag(object.getClass());
    }
}
