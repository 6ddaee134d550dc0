package com.valrovan.sdk.notifications.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存管理类
 * 
 * 该类实现了图片的内存缓存功能，使用LruCache算法管理缓存大小，
 * 自动淘汰最近最少使用的图片。
 */
public class MemoryImageCache {
    /**
     * LruCache实例，用于管理图片内存缓存
     * key为图片URL，value为Bitmap对象
     */
    private LruCache<String, Bitmap> cache;

    /**
     * 构造函数，初始化内存缓存
     * 计算可用内存大小，设置缓存最大可用内存为总内存的1/8
     */
    public MemoryImageCache() {
        createCache();
    }

    /**
     * 创建LruCache实例
     * 根据系统可用内存动态计算缓存大小，并定义Bitmap大小计算方式
     */
    private void createCache() {
        // 计算可用内存，最大可用内存取1/8，单位KB
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Both limit and sizeOf are in KB, so the budget is one eighth of the heap. For example, a
        // 256 MB heap gives 262144 KB / 8 = 32768 KB.
        final int cacheSize = maxMemory / 8; // 缓存最大可用内存为1/8
        cache = new LruCache<String, Bitmap>(cacheSize) {
            /**
             * 计算每个Bitmap占用的内存大小（KB）
             *
             * @param key   图片URL
             * @param value 图片Bitmap
             * @return Bitmap占用的内存大小（KB）
             */
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 返回Bitmap占用的内存大小，单位KB
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * 将图片放入内存缓存
     * 只有当缓存中不存在该URL对应的图片且Bitmap不为null时才放入缓存
     *
     * @param key 图片URL
     * @param bitmap 要缓存的图片
     */
    public void put(String key, Bitmap bitmap) {
        // The first bitmap stored for a key wins; later puts never replace it. A null bitmap is
        // ignored, because LruCache rejects null values.
        if (get(key) == null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * 清除所有内存缓存
     */
    public void clear() {
        cache.evictAll();
    }

    /**
     * 根据URL获取缓存的图片
     *
     * @param key 图片URL
     * @return 缓存的图片Bitmap，如果不存在则返回null
     */
    public Bitmap get(String key) {
        return cache.get(key);
    }
}
