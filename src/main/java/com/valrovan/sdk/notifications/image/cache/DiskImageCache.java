/*
 * Stores downloaded bitmaps as PNG files in a subdirectory of the app cache directory, one file
 * per URL, named from the URL's hash code. get decodes the file if it exists, and put overwrites
 * it. clear deletes every file but keeps the directory. No size limit or expiry is applied here.
 */
package com.valrovan.sdk.notifications.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片磁盘缓存管理类
 * 
 * 该类实现了图片的磁盘缓存功能，将下载的图片保存到设备的缓存目录中，
 * 避免重复下载相同的图片。
 */
public class DiskImageCache {
    /**
     * 磁盘缓存目录
     */
    private File cacheDir;

    /**
     * 构造函数，初始化磁盘缓存目录
     *
     * @param context 应用程序上下文
     */
    public DiskImageCache(Context context) {
        initCacheDir(context);
    }

    /**
     * 根据URL生成缓存文件的唯一key
     * 使用URL的hashCode作为文件名
     *
     * @param url 图片URL
     * @return 缓存文件名
     */
    private String keyFor(String url) {
        // Uses the decimal String.hashCode, which can be negative and then gives a file name
        // starting with '-'.
        return String.valueOf(url.hashCode());
    }

    /**
     * 初始化磁盘缓存目录
     * 创建缓存目录（如果不存在）
     *
     * @param context 应用程序上下文
     */
    private void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "ln_notifications_image_cache");
        if (!cacheDir.exists()) {
            // A failed mkdirs is not checked. A later put then fails with an IOException that is
            // only printed.
            cacheDir.mkdirs();
        }
    }

    /**
     * 清除磁盘缓存中的所有文件
     * 遍历缓存目录中的所有文件并删除
     */
    public void clear() {
        if (!cacheDir.exists()) return;
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * 从磁盘缓存中获取图片
     * 根据URL找到对应的缓存文件，如果文件存在则解码为Bitmap
     *
     * @param url 图片URL
     * @return 缓存的图片Bitmap，如果不存在则返回null
     */
    public Bitmap get(String url) {
        String key = keyFor(url);
        File file = new File(cacheDir, key);
        if (file.exists()) {
            // Also returns null when the file exists but cannot be decoded, since decodeFile
            // reports failure that way.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * 将图片保存到磁盘缓存
     * 使用PNG格式压缩图片并保存到缓存文件中
     *
     * @param url    图片URL
     * @param bitmap 要缓存的图片
     */
    public void put(String url, Bitmap bitmap) {
        String key = keyFor(url);
        File file = new File(cacheDir, key);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. The whole bitmap is written
            // at full resolution.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
