// Stand-in for Fyber's StringUtils (Fyber SDK).
package com.fyber.utils;

public class StringUtils {
    public static boolean nullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
