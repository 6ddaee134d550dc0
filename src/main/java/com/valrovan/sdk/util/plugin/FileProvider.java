package com.valrovan.sdk.util.plugin;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The SDK's own FileProvider, declared in the manifest under its own authority so it does not
 * clash with the game's provider. DeviceUtil.installApk uses it to hand the downloaded apk to the
 * installer.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * The authority this provider is declared with: "<package name>.valrovan.sdk.fileprovider".
     */
    public static String d(Context context) {
        // This must match the android:authorities value in the manifest, or getUriForFile cannot
        // find the provider.
        return context.getPackageName() + ".valrovan.sdk.fileprovider";
    }

    /**
     * content:// Uri for the file; the file must lie under a path named in the provider's paths xml.
     */
    public static Uri f(Context context, String authority, File file) {
        // A file outside the configured paths makes this throw IllegalArgumentException.
        return getUriForFile(context, authority, file);
    }
}
