/*
 * Wraps android.util.Log under one fixed tag. Most calls log only when enabled is true and level
 * is at or below the call's priority. error skips the enabled check, so errors still log while
 * logging is switched off. All three fields are public, static and mutable.
 */
package com.valrovan.sdk.notifications.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;  // 默认关闭，由开发者配置
    public static int level = Log.VERBOSE;  // 控制输出到终端的日志等级
    public static String TAG = "ln-sdk-notifications";

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static void debug(String s) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(TAG, format(s));
        }
    }

    public static void error(String s) {
        if (level <= Log.ERROR) {
            Log.e(TAG, format(s));
        }
    }

    public static void info(String s) {
        if (enabled && level <= Log.INFO) {
            Log.i(TAG, format(s));
        }
    }

    public static void verbose(String s) {
        if (enabled && level <= Log.VERBOSE) {
            Log.v(TAG, format(s));
        }
    }

    public static void warn(String s) {
        if (enabled && level <= Log.WARN) {
            Log.w(TAG, format(s));
        }
    }

    private static String format(String s) {
        return s;
    }

}
