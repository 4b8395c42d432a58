/*
 * A holder class that cannot be instantiated, for a null-or-empty string check.
 */
package com.sydenex.user.utils;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }
}
