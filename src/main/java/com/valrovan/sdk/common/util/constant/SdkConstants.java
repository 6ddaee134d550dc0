/*
 * Fixed names for the SDK folders, the package file suffix, the resource prefix and the SP file
 * name.
 */
package com.valrovan.sdk.common.util.constant;

import java.io.File;

public class SdkConstants {

    /** SDK 固定文件夹 */
    public static final String ROOT_DIR = "LNGameSDK";
    public static final String LIBS_DIR = "libs";
    /**
     * Joined with the platform separator, which gives "LNGameSDK/Game" on Android.
     */
    public static final String GAME_DIR = ROOT_DIR + File.separator +"Game";

    /** 资源文件后缀 */
    public static final String APK_SUFFIX = ".apk";

    /** 资源文件固定前缀 */
    public static final String LN_PREFIX = "ln";

    /* SP文件名 */
    public static final String SP_FILE_NAME = "lnGame.sp";
}
