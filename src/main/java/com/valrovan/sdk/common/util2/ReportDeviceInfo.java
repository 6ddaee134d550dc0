/*
 * Static wrapper over one private SharedPreferences file. init stores it in a static field, and
 * every other method reads or writes through that field, so any call made before init throws
 * NullPointerException. get and put pick the typed accessor from the runtime class of the value
 * passed in.
 */
package com.valrovan.sdk.common.util2;

import android.content.Context;
import android.content.SharedPreferences;

//使用这个类，在application中，init一下，就可以使用了
public class ReportDeviceInfo {

    private ReportDeviceInfo() {
    }


    /**
     * Built from the application context, so holding it statically does not keep an Activity
     * alive.
     */
    private static SharedPreferences prefs;


    public static void clear() {
        // commit writes to disk synchronously and blocks the caller, unlike put, which uses apply.
        prefs.edit().clear().commit();
    }


    public static Object get(final String key, final Object defaultValue) {
        // The default's type decides which getter runs: get("k", 5L) calls getLong, while a null
        // default or an unsupported type such as Double returns null without reading.
        if (defaultValue instanceof String)
            return prefs.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Long)
            return prefs.getLong(key, (Long) defaultValue);
        else if (defaultValue instanceof Integer)
            return prefs.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return prefs.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return prefs.getFloat(key, (Float) defaultValue);
        else
            return null;
    }


    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    public static float getFloat(final String key, final float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }


    public static int getInt(final String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    public static long getLong(final String key, final long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }


    public static String getString(final String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    public static void init(final Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(
                "lnGame.sp", Context.MODE_PRIVATE);
    }


    public static void put(final String key, final Object value) {
        final SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        // With an unsupported or null value no put method matches, so apply commits an empty edit
        // and the key keeps its old value.
        editor.apply();
    }


    public static void remove(final String key) {
        prefs.edit().remove(key).commit();
    }


}
