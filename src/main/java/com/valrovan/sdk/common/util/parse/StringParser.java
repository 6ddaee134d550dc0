/*
 * Lenient string-to-value conversion for config text: each parser returns the caller's default for
 * null, empty or unparsable input instead of throwing.
 */
package com.valrovan.sdk.common.util.parse;

import android.text.TextUtils;

/**
 * 字符串解析帮助类
 */

public class StringParser {
    public static boolean isOn(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Only "0" means off, so "false" or "00" count as on; this matches the "1"/"0" encoding
        // written by ConfigWrapper.putBoolean.
        return !("0".equals(value));
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            // Float.parseFloat accepts forms such as " 1.5 " or "1e3", which gives 1000.0.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            // Integer.parseInt rejects surrounding spaces and out-of-range text; for example,
            // "3000000000" exceeds int, so the default is returned.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
