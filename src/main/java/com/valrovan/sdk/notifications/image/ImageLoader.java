/*
 * Loads images into ImageViews from an http(s) URL, an assets file name or a resource id. A URL is
 * tried first in a memory LRU cache, then in a disk cache, then downloaded on a four-thread pool.
 * A download is stored in both caches and posted to the main thread. viewUrls records the URL each
 * view last asked for, so a late download for a reused view is dropped instead of overwriting the
 * newer image. Asset and resource images are decoded synchronously on the calling thread and then
 * posted.
 */
package com.valrovan.sdk.notifications.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valrovan.sdk.notifications.image.cache.DiskImageCache;
import com.valrovan.sdk.notifications.image.cache.MemoryImageCache;
import com.valrovan.sdk.notifications.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 图片加载管理器类
 * 
 * 该类负责图片的加载、缓存和显示管理，支持内存缓存、磁盘缓存、
 * 网络图片下载、图片采样优化等功能。
 */
public class ImageLoader {
    /**
     * 单例实例中的唯一实例，使用volatile保证线程安全
     */
    private static volatile ImageLoader instance;
    
    /**
     * 内存缓存
     */
    private MemoryImageCache memoryCache;
    
    /**
     * 磁盘缓存
     */
    private DiskImageCache diskCache;
    
    /**
     * 网络请求执行器
     */
    private ExecutorService executor;
    
    /**
     * 主线程Handler，用于UI更新
     */
    private Handler mainHandler;

    /**
     * 记录每个ImageView当前请求的URL，key=ImageView对象，value=URL
     * 防止图片异步加载完成后错位显示
     */
    private final Map<ImageView, String> viewUrls = new HashMap<>();

    /**
     * 私有构造函数，初始化单例实例的成员变量
     *
     * @param context 应用程序上下文
     */
    private ImageLoader(Context context) {
        // The disk cache creates its directory here, so the first getInstance call performs file
        // I/O.
        this.memoryCache = new MemoryImageCache();
        this.diskCache = new DiskImageCache(context);
        // At most four downloads run at once. Further ones wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(4);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取ImageLoader实例
     *
     * @param context 应用程序上下文
     * @return ImageLoader单例实例
     */
    public static ImageLoader getInstance(Context context) {
        // Only the context from the first call is used for construction. Later calls return the
        // existing instance and ignore their context.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建使用系统默认证书校验的SSLContext
     */
    private SSLContext createSslContext() {
        try {
            // Null key and trust managers make init use the platform defaults, so server
            // certificates are checked against the system trust store.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to initialize SSLContext", e);
        }
    }

    /**
     * 检查请求是否已过期（即ImageView已被复用，URL已变化）
     */
    private boolean isRequestStale(ImageView view, String url) {
        // True once the view's entry has been removed or replaced by another URL, for instance
        // after cancelRequest or a newer load.
        return !url.equals(viewUrls.get(view));
    }

    /**
     * 图片加载回调接口
     */
    public interface LoadCallback {
        /**
         * 当图片加载成功时调用
         *
         * @param bitmap 加载成功的Bitmap对象
         */
        void onLoaded(Bitmap bitmap);

        /**
         * 当图片加载失败时调用
         */
        void onFailed();
    }

    /**
     * 显示图片方法
     *
     * @param context 应用程序上下文
     * @param source  图片源，可以是URL、assets文件名或资源ID
     * @param view    目标ImageView
     */
    public void display(Context context, Object source, ImageView view) {
        displayWithCallback(context, source, view, null);
    }

    /**
     * 显示图片方法，支持回调接口
     *
     * @param context  应用程序上下文
     * @param source   图片源，可以是URL、assets文件名或资源ID
     * @param view     目标ImageView
     * @param callback 加载回调，可为null
     */
    public void displayWithCallback(Context context, Object source, ImageView view, LoadCallback callback) {
        if (source instanceof String) {
            String str = (String) source;
            if (str.startsWith("http://") || str.startsWith("https://")) {
                // 网络图片
                loadUrl(context, str, view, callback);
            } else {
                // assets下图片
                cancelRequest(view);
                // Decoded on the caller's thread. A missing asset yields null, which is still
                // posted and set on the view, so the callback gets onLoaded(null) rather than
                // onFailed.
                Bitmap bitmap = loadAssetBitmap(context, str);
                deliverBitmap(view, str, bitmap, callback, true);
            }
        } else if (source instanceof Integer) {
            int resId = (int) source;
            // 本地资源图片（同步加载）
            cancelRequest(view);
            Bitmap bitmap = loadResourceBitmap(context, resId);
            // The resource id as a string serves as the key. The mapping was just removed, so
            // delivery goes through only because isCached is true.
            deliverBitmap(view, String.valueOf(resId), bitmap, callback, true);
        } else {
            throw new IllegalArgumentException("source must be a String (URL or assets file) or Integer (resource ID)");
        }
    }

    /**
     * 公共方法：清除ImageView挂起请求
     */
    public void cancelRequest(ImageView view) {
        // Removing the entry makes any in-flight download for this view stale, so its result is
        // discarded on delivery.
        viewUrls.remove(view);
    }

    /**
     * 内部方法：主线程设置图片并回调
     *
     * @param view     目标ImageView
     * @param url      当前请求图片的URL
     * @param bitmap   要显示的图片
     * @param callback 加载回调
     * @param isCached 为true时跳过过期检查
     */
    private void deliverBitmap(ImageView view, String url, Bitmap bitmap, LoadCallback callback, boolean isCached) {
        // All work on the view runs on the main thread. The entry is removed only if it still
        // matches, so a newer request's URL stays recorded.
        mainHandler.post(() -> {
            // 如果不是缓存命中，检查请求是否过期
            if (isCached || url.equals(viewUrls.get(view))) {
                if (url.equals(viewUrls.get(view))) {
                    viewUrls.remove(view);
                }
                Logger.info("Image loaded bitmap: "+bitmap);
                view.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
            // 如果请求过期则直接丢弃
        });
    }

    /**
     * 加载网络图片
     */
    public void loadUrl(Context context, String imageUrl, ImageView view, LoadCallback callback) {
        // 记录当前ImageView要显示的URL
        cancelRequest(view);
        // Recorded before the cache lookups, so the download task and the delivery can later
        // compare against it.
        viewUrls.put(view, imageUrl);
        // 1. 内存缓存
        Bitmap bitmap = memoryCache.get(imageUrl);
        if (bitmap != null) {
            deliverBitmap(view, imageUrl, bitmap, callback, true);
            return;
        }
        // 2. 磁盘缓存
        bitmap = diskCache.get(imageUrl);
        if (bitmap != null) {
            // Promoted to memory, so the next request skips decoding the file.
            memoryCache.put(imageUrl, bitmap);
            deliverBitmap(view, imageUrl, bitmap, callback, true);
            return;
        }
        // 3. 网络下载（异步）
        executor.execute(() -> {
            // 请求开始前，检查ImageView是否已被复用
            if (isRequestStale(view, imageUrl)) {
                return;
            }
            Bitmap downloaded = downloadBitmap(imageUrl);
            if (downloaded != null) {
                memoryCache.put(imageUrl, downloaded);
                diskCache.put(imageUrl, downloaded);
                // Passing false enforces the staleness check when the bitmap reaches the main
                // thread.
                deliverBitmap(view, imageUrl, downloaded, callback, false);
            } else {
                // onFailed is posted to the main thread and skipped if the request is stale.
                mainHandler.post(() -> {
                    if (imageUrl.equals(viewUrls.get(view))) {
                        viewUrls.remove(view);
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载assets下图片
     */
    public Bitmap loadAssetBitmap(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载本地资源图片
     */
    public Bitmap loadResourceBitmap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // --- 内部工具方法 ---

    private Bitmap downloadBitmap(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            // Any failure is printed and yields null, including a malformed URL, an HTTP error
            // status that makes getInputStream throw, or data that is not an image.
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 5 s to connect and 10 s between reads. A timeout throws and also ends as null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // HTTPS连接使用单独创建的SSLContext
            if (url.getProtocol().equals("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setSSLSocketFactory(createSslContext().getSocketFactory());
            }
            try (InputStream is = conn.getInputStream()) {
                byte[] data = readStream(is);
                if (data != null) {
                    // 图片采样优化
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions and allocates no pixel memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    // 计算采样率
                    options.inSampleSize = calculateInSampleSize(options, 800, 600);
                    options.inJustDecodeBounds = false;

                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * Example: 3200×2400 against 800×600 halves to 1600×1200. The loop doubles to 2 and then 4,
     * and stops because 1600/4 = 400 < 800, so the image decodes at 800×600. A 1000×700 image
     * returns 1, because 500 < 800.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private byte[] readStream(InputStream is) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Copies in 1 KB chunks until the end of the stream. An I/O error returns null, which
            // downloadBitmap treats as a failed load.
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 关闭执行器，释放资源
     */
    public void shutdown() {
        // Stops accepting new downloads, while already queued tasks still run. The singleton is
        // not reset, so a later loadUrl that reaches the download step throws
        // RejectedExecutionException.
        executor.shutdown();
    }

}
