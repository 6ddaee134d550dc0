/*
 * UuidStore that keeps a single UUID under the key "ln_uuid" in a SharedPrefsWrapper named
 * "deviceId", created once from the first context. Saving overwrites the previous value, and
 * reading returns the empty string when nothing is stored.
 */
package com.valrovan.sdk.uuid;

import android.content.Context;

import com.valrovan.sdk.util.SharedPrefsWrapper;

public class PreferenceUuidStore implements UuidStore {
    private static UuidStore instance;

    private Context context;
    private SharedPrefsWrapper preferences;

    private String uuidKey = "ln_uuid";


    private PreferenceUuidStore(Context context) {
        this.context = context;
        this.preferences = new SharedPrefsWrapper(this.context, "deviceId");
    }

    public static synchronized UuidStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUuidStore(context);
        }
        return instance;
    }

    @Override
    public String getUuid() {
        return preferences.getString(uuidKey, "");
    }

    @Override
    public boolean delUuid(String uuid) {
        // Ignores its argument and removes whatever UUID is stored.
        return preferences.remove(uuidKey);
    }

    @Override
    public boolean saveOrUpdateUUid(String uuid) {
        return preferences.putString(uuidKey, uuid);
    }
}
