/*
 * Names the cache subdirectories for chosen files and builds the FileProvider authority as the
 * package name plus ".fileprovider".
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Context;

public class Configs {
    public static final String APP_DIR = "file_choose";
    public static final String IMAGES_DIR = "images";
    public static final String FILES_DIR = "files";

    public static String getFileProvider(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
