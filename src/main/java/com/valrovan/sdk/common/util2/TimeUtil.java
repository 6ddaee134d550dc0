/*
 * Formats timestamps and builds strings for the current date and time. The formatters that take a
 * time use SimpleDateFormat in the device's default time zone. The current-time strings and
 * isToday work in GMT+8, and unixTime gives whole seconds since the epoch.
 */
package com.valrovan.sdk.common.util2;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {


    public static String formatUnixTime(int unixTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // unixTime is multiplied by a long, so the product is computed in 64 bits and cannot
        // overflow for any int input.
        return sdf.format(new Long(unixTime * 1000l));
    }

    public static String formatTime(long time) {
        return formatTimeWithPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * time is in milliseconds and s is a SimpleDateFormat pattern.
     */
    public static String formatTimeWithPattern(long time, String s) {
        SimpleDateFormat sdf = new SimpleDateFormat(s);
        return sdf.format(time);
    }

    public static String getTimeZoneName() {
        // Gives the short name of the standard, non-daylight zone, whether or not daylight time is
        // in effect now.
        String mTimZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (mTimZoneName == null) {
            mTimZoneName = "";
        }
        return mTimZoneName;
    }

    public static boolean isToday(int unixTime) {
        // Zero returns false without formatting, so the epoch itself is never reported as today.
        if (unixTime == 0) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Formatted in GMT+8 so it matches getDateString; for example 86400 becomes "1970-01-02
        // 08:00:00", whose date part "1970-01-02" is compared with today's date.
        String mTimestamp = sdf.format(unixTime * 1000L);
        String timeStr = null;
        String[] strArray = mTimestamp.split(" ");
        if (!TextUtils.isEmpty(mTimestamp)) {
            timeStr = strArray[0];
        }
        if (getDateString().equals(timeStr)) {
            return true;
        }
        return false;
    }

    public static String getFullTimestamp() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M-%S");
    }


    public static String getDateString() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d");
    }


    public static String getHourString() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }

    public static String getMinuteString() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }


    public static String getDateTime() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }


    public static long unixTime() {
        try {
            // Integer division drops the milliseconds, e.g. 12345 ms becomes 12.
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("", "TimeUtil unixTime, " + e.getMessage(), null);
            return 19970701;
        }
    }


    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("", "TimeUtil unixTime, " + e.getMessage(), null);
            return "19970701";
        }
    }
}
