/*
 * Forwards requests for the external cache and files directories to the given Context, passing
 * type unchanged to getExternalFilesDir.
 */
package com.valrovan.sdk.context;

import android.content.Context;

import java.io.File;

public class ExternalDirs {
    ExternalDirs() {
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }
}
