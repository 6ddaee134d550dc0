package com.valrovan.official.util.plugin;

import android.content.Context;

/**
 * The SDK's own FileProvider, so it can be declared in the manifest next to the game's provider
 * without clashing. getUriForFile is the inherited androidx method.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * The authority this provider is declared with: "<package name>.valrovan.fileprovider".
     */
    public static String getAuthorities(Context context) {
        // Example: package com.example.game gives com.example.game.valrovan.fileprovider. The
        // package prefix keeps the authority unique on the device.
        return context.getPackageName() + ".valrovan.fileprovider";
    }
}
