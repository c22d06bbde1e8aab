/*
 * Null-tolerant string checks.
 */
package com.solsalor.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Null and "" are empty, but " " is not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True for null, empty and whitespace-only strings. */
    public static boolean isBlank(String s) {
        // trim also drops control characters up to U+0020, so "\t\n" counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static String coerceToEmptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
