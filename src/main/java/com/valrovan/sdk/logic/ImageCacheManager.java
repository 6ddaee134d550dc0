/*
 * Caches decoded images under an MD5 of their URL in two tiers: an 8 MB LRU memory cache weighted
 * by entry byte size, and files in a subdirectory of the app cache directory capped at 50 MB. get
 * checks memory first, then disk, and copies a disk hit back into memory. put decodes the bytes,
 * stores the result in memory and writes the raw bytes to disk. GIF data stays as raw bytes for
 * decodeGif, other formats become Bitmaps. File access goes through one shared lock, and disk
 * files are pruned by age at startup and by total size after each write.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.util.LruCache;

import com.valrovan.sdk.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存管理器
 * 用于管理图片的内存缓存和磁盘缓存，支持普通图片和GIF图片
 * 采用单例模式，支持LRU算法
 */
public class ImageCacheManager {
    private static final String TAG = "ImageCacheManager";

    // 单例实例
    private static volatile ImageCacheManager instance;

    // 内存缓存
    private LruCache<String, CachedImage> memoryCache;

    // 磁盘缓存目录
    private File cacheDir;
    private static final String CACHE_DIR_NAME = "valrovan_image_cache";

    // 磁盘缓存配置
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    // 内存缓存配置
    private static final int MEMORY_CACHE_SIZE = 8 * 1024 * 1024; // 8MB
    /**
     * Set to MAX_DISK_CACHE_SIZE in initCacheDir; trimDiskCache prunes down to 80 percent of it.
     */
    private long diskCacheLimit;


    // 同步控制
    private final Object lock = new Object();

    /**
     * 缓存的图片信息
     */
    public static class CachedImage {
        public Bitmap bitmap;      // 普通图片
        public byte[] gifBytes;    // GIF图片字节数据
        public boolean isGif;      // 是否为GIF

        public CachedImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.isGif = false;
        }

        public CachedImage(byte[] gifBytes) {
            this.gifBytes = gifBytes;
            this.isGif = true;
        }

        /**
         * Used as the LRU weight. A GIF counts its encoded length, a bitmap its decoded pixel
         * memory, so a small compressed file can weigh far more in memory. Returns 0 when neither
         * field is set.
         */
        public int getSize() {
            if (isGif && gifBytes != null) {
                return gifBytes.length;
            } else if (bitmap != null) {
                return bitmap.getByteCount();
            }
            return 0;
        }
    }

    /**
     * 私有构造函数
     */
    private ImageCacheManager(Context context) {
        initMemoryCache();
        initCacheDir(context);
    }

    /**
     * 初始化磁盘缓存目录
     */
    private void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        diskCacheLimit = MAX_DISK_CACHE_SIZE;
        // 启动时清理过期文件
        removeExpiredFiles();
    }
    /**
     * 删除7天前的缓存文件
     */
    private void removeExpiredFiles() {
        // Deletes files whose last-modified time is before the cutoff; readDiskCache refreshes
        // that time on every hit, so only entries unread for seven days expire.
        synchronized (lock) {
            File[] files = cacheDir.listFiles();
            if (files == null) return;

            // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000; the L suffix
            // makes the product a long.
            long cutoffTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
            for (File file : files) {
                if (file.lastModified() < cutoffTime) {
                    file.delete();
                    DebugLog.InfoLog.info(TAG, "删除过期缓存文件: " + file.getName());
                }
            }
        }
    }
    /**
     * Reached only through writeDiskCache, which put calls inside the lock. When the summed file
     * size exceeds the limit, it deletes least recently modified files until at most 80 percent
     * remains. Example: 52 MB against a 50 MB limit deletes the oldest files until no more than
     * 41,943,040 bytes (40 MB) are left, which leaves room before the next trim.
     */
    private void trimDiskCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) return;

        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }

        if (totalSize > diskCacheLimit) {
            // 按文件修改时间排序，删除旧文件
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Ascending order puts the oldest, least recently read or written files first.
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });

            for (File file : files) {
                if (totalSize <= diskCacheLimit * 0.8) { // 保留80%容量
                    break;
                }
                totalSize -= file.length();
                file.delete();
                DebugLog.InfoLog.info(TAG, "删除旧缓存文件: " + file.getName());
            }
        }
    }
    /**
     * 生成文件名的MD5哈希
     */
    private String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // For a byte, %02x prints the unsigned value, so -1 becomes "ff" with no minus
                // sign.
                String h = String.format("%02x", aMessageDigest);
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * 从磁盘缓存读取图片
     */
    private CachedImage readDiskCache(String md5Key) {
        synchronized (lock) { // 读取时也加锁
            File cacheFile = new File(cacheDir, md5Key);
            if (!cacheFile.exists()) {
                return null;
            }

            try {
                FileInputStream fis = new FileInputStream(cacheFile);
                byte[] data = new byte[(int) cacheFile.length()];
                fis.read(data);
                fis.close();

                // 更新文件访问时间
                cacheFile.setLastModified(System.currentTimeMillis());

                // The format comes from the header bytes because file names carry no extension.
                if (isGif(data)) {
                    return new CachedImage(data);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        return new CachedImage(bitmap);
                    }
                }
            } catch (IOException e) {
                DebugLog.InfoLog.error(TAG, "从磁盘缓存读取失败: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * 获取单例实例
     */
    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化内存缓存
     */
    private void initMemoryCache() {
        memoryCache = new LruCache<String, CachedImage>(MEMORY_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, CachedImage value) {
                // LruCache expects an entry's size to stay fixed while it is cached, so a cached
                // CachedImage's fields should not be reassigned.
                return value.getSize();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                      CachedImage oldValue, CachedImage newValue) {
                // Runs on evictions, explicit removals, replacements and evictAll, so clearAll
                // logs one line per entry.
                if (oldValue != null) {
                    DebugLog.InfoLog.info(TAG, "缓存项被移除: " + key);
                }
            }
        };
    }

    /**
     * 检查是否为GIF图片
     */
    private boolean isGif(byte[] bytes) {
        if (bytes == null || bytes.length < 6) {
            return false;
        }

        // GIF文件头标识
        return (bytes[0] == 0x47 && bytes[1] == 0x49 && bytes[2] == 0x46 &&
                bytes[3] == 0x38 && (bytes[4] == 0x37 || bytes[4] == 0x39) &&
                bytes[5] == 0x61);
    }

    /**
     * 从缓存中获取图片
     */
    public CachedImage get(String url) {
        // 使用MD5作为缓存键
        String md5Key = md5(url);

        // 首先尝试从内存缓存获取
        CachedImage cached = memoryCache.get(md5Key);
        if (cached != null) {
            DebugLog.InfoLog.info(TAG, "从内存缓存获取图片: " + url);
            return cached;
        }

        // 如果内存缓存没有，尝试从磁盘缓存获取
        CachedImage diskCached = readDiskCache(md5Key);
        // A disk hit is copied into memory so the next get for the same URL skips file I/O;
        // readDiskCache has already refreshed the file's timestamp.
        if (diskCached != null) {
            DebugLog.InfoLog.info(TAG, "从磁盘缓存获取图片: " + url);
            // 放入内存缓存
            memoryCache.put(md5Key, diskCached);
            return diskCached;
        }

        // Null means neither tier has the URL, and the caller must fetch the image and put it.
        return null;
    }

    /**
     * 将图片放入缓存
     */
    public void put(String url, byte[] imageData) {
        // 使用MD5作为缓存键
        String md5Key = md5(url);

        // GIF data skips decoding, but any other data must decode to a Bitmap, and a failed decode
        // returns before either tier is written. Null imageData throws at imageData.length and is
        // logged by the catch below.
        try {
            CachedImage cachedImage;
            boolean isGif = isGif(imageData);

            if (isGif) {
                cachedImage = new CachedImage(imageData);
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (bitmap == null) {
                    DebugLog.InfoLog.error(TAG, "图片解码失败: " + url);
                    return;
                }
                cachedImage = new CachedImage(bitmap);
            }

            // 保存到内存缓存
            memoryCache.put(md5Key, cachedImage);

            // 保存到磁盘缓存（保持同步）
            synchronized (lock) {  // 确保线程安全
                // The raw bytes are written, not the bitmap, so a later disk read decodes again
                // and recovers the format through isGif.
                writeDiskCache(md5Key, imageData);
            }

            DebugLog.InfoLog.info(TAG, "图片已保存到缓存: " + url + ", isGif: " + isGif);

        } catch (Exception e) {
            DebugLog.InfoLog.error(TAG, "保存图片到缓存失败: " + e.getMessage());
        }
    }

    /**
     * 写入磁盘缓存
     */
    private void writeDiskCache(String md5Key, byte[] imageData) {
        // An existing file for the same key is overwritten, and trimDiskCache runs only after a
        // write succeeds.
        File cacheFile = new File(cacheDir, md5Key);
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            fos.write(imageData);
            fos.close();
            trimDiskCache(); // 写入后检查缓存大小
        } catch (IOException e) {
            DebugLog.InfoLog.error(TAG, "保存到磁盘缓存失败: " + e.getMessage());
        }
    }

    /**
     * 清空所有缓存
     */
    public void clearAll() {
        // Memory is emptied first; the disk files are then deleted under the lock, so a locked
        // read or write never sees the directory half cleared.
        memoryCache.evictAll();

        synchronized (lock) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        DebugLog.InfoLog.info(TAG, "已清空所有缓存");
    }

    /**
     * 获取缓存大小信息
     */
    public String getCacheInfo() {
        // size() is the sum of getSize values, so both memory figures are in bytes.
        int memorySize = memoryCache.size();
        int memoryMaxSize = memoryCache.maxSize();

        // The directory is listed without the lock, so these figures are a snapshot that a
        // concurrent write can change.
        File[] files = cacheDir.listFiles();
        long diskSize = 0;
        if (files != null) {
            for (File file : files) {
                diskSize += file.length();
            }
        }

        return String.format("内存缓存: %d/%d bytes, 磁盘缓存: %d bytes (%d files)",
                memorySize, memoryMaxSize, diskSize, files != null ? files.length : 0);
    }

    /**
     * 创建GIF Movie对象
     */
    public Movie decodeGif(byte[] gifBytes) {
        // Returns null for null or non-GIF bytes, so callers can pass any cached byte array.
        if (gifBytes == null || !isGif(gifBytes)) {
            return null;
        }

        return Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
    }

    /**
     * 释放单例使用的所有资源
     * 清理内存缓存、磁盘缓存等
     */
    public static void release() {
        // clearAll deletes every cached file as well as the memory entries, so release does more
        // than drop references.
        synchronized (ImageCacheManager.class) {
            if (instance != null) {
                try {
                    // 清理所有缓存数据
                    instance.clearAll();

                    // 释放内存缓存
                    if (instance.memoryCache != null) {
                        instance.memoryCache = null;
                    }

                    // 释放缓存目录引用
                    if (instance.cacheDir != null) {
                        instance.cacheDir = null;
                    }

                    // 清空单例实例
                    instance = null;

                    DebugLog.InfoLog.info(TAG, "ImageCacheManager单例已释放");
                } catch (Exception e) {
                    DebugLog.InfoLog.error(TAG, "释放ImageCacheManager时发生异常: " + e.getMessage());
                }
            }
        }
    }

}
