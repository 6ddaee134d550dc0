/*
 * Wraps android.util.Log under one shared tag, gated by two static switches. Debug, info, verbose
 * and warn print only while enabled is true and level allows them. Error ignores enabled and
 * prints whenever level is at or below ERROR. The tag, level and enabled fields are public and
 * mutable, so any caller can change them for every call.
 */
package com.valrovan.sdk.tracecheck.util;

import android.util.Log;

public class TraceLog {
    public static boolean enabled = false;

    public static int level;

    public static String tag = "ln-sdk-tracecheck";

    static {
        // VERBOSE is the lowest priority, so by default every call passes the level check and only
        // enabled decides.
        level = Log.VERBOSE;
    }

    public static void setEnabled(boolean enabled) {
        TraceLog.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(tag, formatMessage(msg));
        }
    }

    public static void error(String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, formatMessage(msg));
        }
    }

    public static void info(String msg) {
        if (enabled && level <= Log.INFO) {
            Log.i(tag, formatMessage(msg));
        }
    }

    public static void verbose(String msg) {
        if (enabled && level <= Log.VERBOSE) {
            Log.v(tag, formatMessage(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled && level <= Log.WARN) {
            Log.w(tag, formatMessage(msg));
        }
    }

    private static String formatMessage(String msg) {
        // Returns the message unchanged; every level passes through here, so one change affects
        // all output.
        return msg;
    }


}
