/*
 * Gives the simple class name used in log lines, or "null" for a null object.
 */
package com.solsalor.sdk.test.billing;

final class Utils {

    private Utils() {
    }

    static String className(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
