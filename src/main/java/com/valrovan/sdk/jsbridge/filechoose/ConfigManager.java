/*
 * Lazily created singleton that reads and writes strings in the application's default
 * SharedPreferences. getInstance keeps the application context of the first Context passed in and
 * ignores later arguments. getData returns an empty string for a missing key. saveData writes
 * synchronously with commit and returns whether the write succeeded.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigManager {

    private static ConfigManager configManger;
    private static Context mContext;

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ConfigManager getInstance(Context context) {
        if (configManger == null)
            configManger = new ConfigManager(context);
        return configManger;
    }


    private SharedPreferences getMySharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public String getData(String key) {
        return getMySharedPreferences().getString(key, "");
    }


    public boolean saveData(String key, String info) {
        return getMySharedPreferences().edit().putString(key, info).commit();
    }


}
