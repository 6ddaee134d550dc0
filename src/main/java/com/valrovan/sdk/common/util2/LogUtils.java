/*
 * Wraps android.util.Log so that every message goes out under the tag 'ln-sdk', or 'ln-sdk-' plus
 * a caller suffix, and only while the static enabled flag is true. Overloads without a tag pass an
 * empty one, which buildTag turns into the bare tag. A shared lastTime lets logStart set a mark
 * and logElapsed report the milliseconds since the previous mark; both log at error priority. The
 * map, array and list helpers write one info line per entry.
 */
package com.valrovan.sdk.common.util2;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class LogUtils {
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_NONE = 5;

    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_WARN = 3;
    public static final String TAG = "ln-sdk";
    /**
     * Shared by logStart and logElapsed. While it is still 0, logElapsed reports the current epoch
     * milliseconds as the elapsed value.
     */
    private static long lastTime = 0;
    /**
     * Defaults to false, so nothing is logged until setEnabled(true) is called. The field is
     * public and can also be set directly.
     */
    public static boolean enabled = false;

    public static void debug(String xtag, String logMessage) {
        if (enabled) {
            Log.d(buildTag(xtag), logMessage);
        }
    }

    public static void debug(String logMessage) {
        debug("", logMessage);
    }

    public static void error(String logMessage) {
        error("", logMessage);
    }

    public static void error(String xtag, String logMessage) {
        error(xtag, logMessage, null);
    }

    public static void error(String xtag, String logMessage, Throwable throwable) {
        // A null message is dropped even when a throwable is given. The Throwable-only overloads
        // pass an empty message, so they still log.
        if (enabled && logMessage != null) {
            Log.e(buildTag(xtag), logMessage, throwable);
        }
    }

    public static void error(String xtag, Throwable throwable) {
        error(xtag, "", throwable);
    }

    public static void error(Throwable throwable) {
        error("", throwable);
    }

    public static void logElapsed(String logMessage) {
        logElapsed("", logMessage);
    }

    public static void logElapsed(String xtag, String logMessage) {
        long now = System.currentTimeMillis();
        // Measures from the last logStart or logElapsed and then moves the mark, so consecutive
        // calls report step-by-step durations. For example, marks at 1000 and 1250 give 250.
        long elapsed = now - lastTime;
        lastTime = now;
        error(xtag, "[Elapsed：" + elapsed + "]" + logMessage);
    }

    private static String buildTag(String xtag) {
        String result = "";
        // An empty or null xtag maps to 'ln-sdk'; 'net' becomes 'ln-sdk-net'.
        if (TextUtils.isEmpty(xtag)) {
            return TAG;
        } else {
            result = TAG + "-" + xtag;
        }
        return result;
    }

    public static void info(String xtag, String logMessage) {
        if (enabled) {
            Log.i(buildTag(xtag), logMessage);
        }
    }

    public static void info(String xtag, Map<String, String> logMessage) {
        if (enabled && logMessage != null) {
            // Each entry becomes its own line in the form key=K&value=V, in the map's iteration
            // order.
            for (Map.Entry<String, String> entry : logMessage.entrySet()) {
                info(xtag,
                        "key=" + entry.getKey()
                                + "&value=" + entry.getValue());

            }
        }
    }

    public static void info(String logMessage) {
        info("", logMessage);
    }

    public static void info(Map<String, String> logMessage) {
        info("", logMessage);
    }

    public static void logStart(String logMessage) {
        logStart("", logMessage);
    }

    public static void logStart(String xtag, String logMessage) {
        lastTime = System.currentTimeMillis();
        // The mark is reset even when the message is empty; only the log line is skipped.
        if (!TextUtils.isEmpty(logMessage)) {
            error(xtag, "[Started：" + lastTime + "]" + logMessage);
        }
    }

    public static <T> void logArray(String xtag, T[] logMessages) {
        if (logMessages == null || logMessages.length < 1) {
            return;
        }
        int size = logMessages.length;
        // Items are framed by begin and end lines, and each one is written as index:text, such as
        // '0:foo'. Null or empty input logs nothing.
        LogUtils.info(xtag, "---begin---");

        for (int i = 0; i < size; i++) {
            LogUtils.info(i + ":" + logMessages[i].toString());
        }

        LogUtils.info(xtag, "---end---");
    }

    public static <T> void logArray(T[] logMessages) {
        logArray("", logMessages);
    }

    public static <T> void logList(String xtag, List<T> logMessages) {
        if (logMessages == null || logMessages.isEmpty()) {
            return;
        }

        int size = logMessages.size();
        LogUtils.info(xtag, "---begin---");

        for (int i = 0; i < size; i++) {
            LogUtils.info(i + ":" + logMessages.get(i).toString());
        }

        LogUtils.info(xtag, "---end---");
    }

    public static <T> void logList(List<T> logMessages) {
        logList("", logMessages);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void verbose(String xtag, String logMessage) {
        if (enabled) {
            Log.v(buildTag(xtag), logMessage);
        }
    }

    public static void verbose(String logMessage) {
        verbose("", logMessage);
    }

    public static void warn(String xtag, String logMessage) {
        if (enabled) {
            Log.w(buildTag(xtag), logMessage);
        }
    }

    public static void warn(String logMessage) {
        warn("", logMessage);
    }

    public static void warn(String xtag, String logMessage, Throwable throwable) {
        if (enabled && logMessage != null) {
            Log.w(buildTag(xtag), logMessage, throwable);
        }
    }

    public static void warn(String xtag, Throwable throwable) {
        warn(xtag, "", throwable);
    }

    public static void warn(Throwable throwable) {
        warn("", throwable);
    }

}
