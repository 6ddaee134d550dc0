/*
 * Builds cache directory paths for the file chooser and formats byte counts for display. The
 * directories are only named as strings and are not created here.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileUtil {

    /**
     * Uses the external cache when external storage is mounted and getExternalCacheDir returns a
     * directory, and falls back to the internal cache in both other cases.
     */
    public static String getCachePath(Context context) {
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDirFile = context.getExternalCacheDir();
            if (externalCacheDirFile != null) {
                cachePath = externalCacheDirFile.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Appends file_choose/images to the cache path; getFileCachePath appends file_choose/files in
     * the same way.
     */
    public static String getImageCachePath(Context context) {
        String parentDirPath = getCachePath(context);
        String appDirPath = parentDirPath + File.separator + Configs.APP_DIR;
        return appDirPath + File.separator + Configs.IMAGES_DIR;
    }

    public static String getFileCachePath(Context context) {
        String parentDirPath = getCachePath(context);
        String appDirPath = parentDirPath + File.separator + Configs.APP_DIR;
        return appDirPath + File.separator + Configs.FILES_DIR;
    }


    /**
     * Divides by 1024 until the value drops below 1 and reports the unit just before that, rounded
     * half-up to two places. For example, 1536 gives 1.5 KB and becomes "1.50K", while 512 stays
     * under 1 KB and prints as the raw double "512.0B".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        // Any size of 1024 G or more is shown in T without a further unit check.
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

}
