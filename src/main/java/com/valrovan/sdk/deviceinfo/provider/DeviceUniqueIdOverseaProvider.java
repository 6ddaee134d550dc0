package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;
import android.text.TextUtils;

import com.valrovan.sdk.uuid.PreferenceUuidStore;
import com.valrovan.sdk.uuid.UuidStore;

import java.util.UUID;

/**
 * The oversea variant of the unique id: a random id made once and kept only in the app's own
 * preferences, so shared storage is never touched.
 */
public class DeviceUniqueIdOverseaProvider implements IdProvider {

    /**
     * Cached after the first call. Because getId is synchronized, two threads cannot create two
     * different ids.
     */
    private String uniqueId;

    @Override
    public synchronized String getId(Context context) {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        UuidStore preferenceStore = PreferenceUuidStore.getInstance(context);
        String id = preferenceStore.getUuid();
        // An empty stored value counts as missing and is replaced by a fresh UUID.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferenceStore.saveOrUpdateUUid(id);
        }
        uniqueId = id;
        return id;
    }
}
