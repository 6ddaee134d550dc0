/*
 * Reads values from the application's manifest meta-data. The typed getters all go through
 * getMetaValue, which loads the meta-data Bundle once through the package manager, caches it in a
 * static field and converts the stored object via its toString. getMetaStringSafe skips the cache
 * and reads the Bundle afresh on each call.
 */
package com.valrovan.sdk.common.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {


    /**
     * Null until the first successful load; after that every lookup reuses it and the Context
     * passed in is no longer consulted.
     */
    private static Bundle metaData;


    public static boolean getMetaBoolean(final Context context, final String key) {
        final Object obj = getMetaValue(context, key);
        if (obj != null) {
            // Only the text "true", in any case, gives true; a value stored as the number 1
            // becomes "1" and yields false.
            return Boolean.parseBoolean(obj.toString());
        } else {
            return false;
        }
    }


    public static int getMetaInt(final Context context, final String key,
                                 final int defaultValue) {
        final Object obj = getMetaValue(context, key);
        if (obj != null) {
            // A value whose text is not an integer, such as "1.5", makes parseInt throw
            // NumberFormatException instead of falling back to defaultValue.
            return Integer.parseInt(obj.toString());
        } else {
            return defaultValue;
        }
    }


    public static long getMetaLong(final Context context, final String key,
                                   final long defaultValue) {
        final Object obj = getMetaValue(context, key);
        if (obj != null) {
            return Long.parseLong(obj.toString());
        } else {
            return defaultValue;
        }
    }

    private static Bundle loadMetaData(final Context context) {
        if (metaData != null) {
            return metaData;
        }
        try {
            final ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the lookup throws, metaData stays null and the next call tries again.
            metaData = ai.metaData;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }


    public static String getMetaString(final Context context, final String key) {
        final Object obj = getMetaValue(context, key);
        if (obj != null) {
            return obj.toString();
        } else {
            return null;
        }
    }

    private static Object getMetaValue(final Context context, final String key) {
        final Bundle meta = loadMetaData(context);
        return (meta != null) ? meta.get(key) : null;
    }


    public static String getMetaStringSafe(final Context context, final String key) {
        String value = "";
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // If the application has no meta-data, metaData is null and this get throws; the
            // general catch below swallows it, so the method returns an empty string rather than
            // null.
            Object o = applicationInfo.metaData.get(key);
            if (o != null) {
                value = o.toString();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (final Exception ex) {

        }

        LogUtils.debug("getXmlTagWithKey " + value);
        return value;
    }


}
