/*
 * Reports the total and free space of either the internal data partition or primary external
 * storage as readable strings. A lazily created singleton stores the data directory once. Each
 * public query picks its target directory, wraps it in StatFs and passes it to a private overload.
 * That overload multiplies block size by a block count and formats the bytes with
 * Formatter.formatFileSize.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class StorageUtil {
    private static StorageUtil storageUtil;
    private File path;

    public static StorageUtil getInstance(){
        if(storageUtil == null){
            storageUtil = new StorageUtil();
        }
        return storageUtil;
    }

    private StorageUtil(){
        path = Environment.getDataDirectory();
    }

    private String getRomTotalSize(Context context, StatFs statFs){
        long blockSize = statFs.getBlockSizeLong();
        long totalBlockCount = statFs.getBlockCountLong();
        // Example: 4096-byte blocks times 15,000,000 blocks is 61,440,000,000 bytes, which
        // formatFileSize shows as a rounded GB figure.
        return Formatter.formatFileSize(context, blockSize * totalBlockCount);
    }

    /**
     * 获取ROM总空间
     * @param context
     * @param isExternal 是否外部存储
     * @return
     */
    public String getRomTotalSize(Context context, boolean isExternal){
        String state = Environment.getExternalStorageState();
        // The method returns null whenever external storage is not mounted, even when isExternal
        // is false and only the data directory would be measured.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            File target = path;
            if(isExternal){
                target = Environment.getExternalStorageDirectory();
            }
            return getRomTotalSize(context, new StatFs(target.getPath()));
        }else{
            return null;
        }
    }

    private String getAvailableSize(Context context, StatFs statFs){
        long blockSize = statFs.getBlockSizeLong();
        long availableCount = statFs.getAvailableBlocksLong();
        // Available blocks count only what apps may use, so this can be lower than total minus
        // used.
        return Formatter.formatFileSize(context, blockSize * availableCount);
    }

    /**
     * 获取ROM剩余空间
     * @param context
     * @param isExternal 是否外部存储
     * @return
     */
    public String getAvailableSize(Context context, boolean isExternal){
        String state = Environment.getExternalStorageState();
        // The mounted-state check works the same as for the total size, so null comes back here
        // too while external storage is unmounted.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            File target = path;
            if(isExternal){
                target = Environment.getExternalStorageDirectory();
            }
            return getAvailableSize(context, new StatFs(target.getPath()));
        }else{
            return null;
        }
    }
}
