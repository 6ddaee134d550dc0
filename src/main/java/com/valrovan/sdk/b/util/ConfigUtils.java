package com.valrovan.sdk.b.util;

import android.content.Context;

import com.valrovan.sdk.common.util2.MetaDataUtil;

/**
 * Reads the device-info module's settings from the application's manifest meta-data.
 */
public class ConfigUtils {

    /**
     * Returns the meta-data value as a string, or null when the key is absent or no context is
     * held yet.
     */
    public static String getConfig(Context context, String key) {
        // Calls made before a context is held get null, so callers must allow for a missing value.
        if (context == null) {
            Logger.error("context is null.");
            return null;
        }
        return MetaDataUtil.getMetaString(context, key);
    }
}
