/*
 * Static logging wrapper over android.util.Log that sends every message under one shared tag and
 * filters output by the shared enabled flag and a minimum level.
 */
package com.valrovan.sdk.b.util;

import android.util.Log;

public class Logger {

    public static boolean       enabled;
    public static String        tag   = "ln-sdk-deviceinfo";
    /**
     * This is the minimum priority, compared against the android.util.Log constants. The value 2
     * equals Log.VERBOSE, so every method passes the level check until it is raised.
     */
    public static int           level = 2;

    /**
     * 设置日志是否启用
     */
    public static void setEnabled(boolean bool) {
        enabled = bool;
    }

    public static void verbose(String str) {
        if (enabled && level <= Log.VERBOSE)
            Log.v(tag, formatMessage(str));
    }

    public static void debug(String str) {
        if (enabled && level <= Log.DEBUG)
            Log.d(tag, formatMessage(str));
    }

    public static void info(String str) {
        if (enabled && level <= Log.INFO)
            Log.i(tag, formatMessage(str));
    }

    public static void warn(String str) {
        if (enabled && level <= Log.WARN)
            Log.w(tag, formatMessage(str));
    }

    public static void error(String str) {
        // Unlike the other methods, error does not check enabled, so errors are written even when
        // logging is switched off.
        if (level <= Log.ERROR)
            Log.e(tag, formatMessage(str));
    }

    private static String formatMessage(String message) {
        return message;
    }

}
