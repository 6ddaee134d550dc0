/*
 * Thin wrapper over one private SharedPreferences file named at construction. Reads return the
 * caller's default when a key is absent. Each write or removal commits synchronously and returns
 * whether it succeeded.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写封装，每个实例对应一个 xml 文件
 */
public class PreferencesHelper {

    private SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * commit() is used so the caller learns whether the value was written.
     */
    public boolean setString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean setBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean removeKey(String key) {
        return mPreferences.edit().remove(key).commit();
    }

    /**
     * Callers should treat the returned map as read-only.
     */
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }
}
