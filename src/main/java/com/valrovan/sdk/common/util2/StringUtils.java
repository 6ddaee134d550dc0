/*
 * Null-safe emptiness test for any CharSequence; whitespace-only text counts as non-empty.
 */
package com.valrovan.sdk.common.util2;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
