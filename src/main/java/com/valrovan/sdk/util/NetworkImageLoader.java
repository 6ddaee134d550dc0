/*
 * Downloads images over HTTP on a fixed thread pool, keeps the raw bytes in a shared cache,
 * decodes them as a GIF Movie or a static Bitmap, and delivers every callback on the main thread
 * through one Handler. getInstance builds a single process-wide instance, and loadImage and
 * preload check the cache before queueing downloadImage on the executor. A failed download is
 * rescheduled through RetryTask, which waits on the main thread and then hands the attempt back to
 * the same executor with a higher attempt count. release tears down the pool, handler and cache
 * and clears the singleton, so getInstance must be called again afterwards.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.logic.ImageCacheManager;
import com.valrovan.sdk.util.DebugLog.InfoLog;
import com.valrovan.sdk.util.DebugLog.NetworkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkImageLoader {
    private static final String TAG = "NetworkImageLoader";

    // 默认配置
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;
    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them: 5 s to connect and 10 s to
     * read.
     */
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    /**
     * Counts retries after the first attempt, so the default of 3 allows up to four downloads of
     * one URL.
     */
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;
    private static final String DEFAULT_USER_AGENT = "ValrovanSDK/1.0 (Android)";
    
    /**
     * Created lazily under the class lock by getInstance and set back to null by release.
     */
    private static NetworkImageLoader instance; // 单例实例


    /**
     * Package-private so that RetryTask can submit retry attempts to the same pool.
     */
    ExecutorService executor; // 线程池
    /**
     * Bound to the main looper; every callback and every retry delay goes through it.
     */
    private Handler mainHandler; // 主线程Handler
    private ImageCacheManager cache;
    /**
     * Read on every download attempt, so updateConfig affects later attempts without rebuilding
     * the loader.
     */
    private LoaderConfig config;

    private NetworkImageLoader(Context context) {
        this(context, new LoaderConfig());
    }

    /**
     * Passes the application context, not the caller's context, on to the cache manager.
     */
    public static synchronized NetworkImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only the first call creates the instance; if one already exists, the given config is ignored
     * and updateConfig is the way to change it.
     */
    public static synchronized NetworkImageLoader getInstance(Context context, LoaderConfig config) {
        if (instance == null) {
            instance = new NetworkImageLoader(context.getApplicationContext(), config);
        }
        return instance;
    }

    /**
     * 加载回调接口
     */
    public interface ImageLoadCallback {
        /**
         * Posted only when a network load starts; a cache hit skips it.
         */
        void onStart();

        /**
         * For a GIF, bitmap is null and gifMovie is set; for a static image it is the reverse, and
         * isGif says which case applies.
         */
        void onSuccess(Bitmap bitmap, Movie gifMovie, boolean isGif);

        /**
         * Receives a message for an empty URL, a final network failure or a decode failure.
         */
        void onError(String error);
    }

    /**
     * 配置类
     */
    public static class LoaderConfig {
        /**
         * Plain public fields with chained setters; none of the values is checked here.
         */
        public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        public int readTimeout = DEFAULT_READ_TIMEOUT;
        public int maxRetries = DEFAULT_MAX_RETRIES;
        /**
         * Used once, when the constructor creates the pool; newFixedThreadPool throws
         * IllegalArgumentException for a size of zero or less.
         */
        public int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        public String userAgent = DEFAULT_USER_AGENT;

        
        /**
         * Returns this so that calls chain, for example new
         * LoaderConfig().setConnectTimeout(3000).setMaxRetries(1).
         */
        public LoaderConfig setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        
        public LoaderConfig setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        
        /**
         * A value of zero disables retries, so the first failure goes straight to onError.
         */
        public LoaderConfig setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        
        public LoaderConfig setThreadPoolSize(int size) {
            this.threadPoolSize = size;
            return this;
        }

        
        public LoaderConfig setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }

    /**
     * 构造函数
     * 私有构造函数，防止外部实例化
     * @param context 上下文
     * @param config 配置对象
     */
    private NetworkImageLoader(Context context, LoaderConfig config) {
        // The pool size is fixed here from the config; a later updateConfig does not resize it.
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.threadPoolSize);
        // Looper.getMainLooper makes callbacks land on the UI thread whichever thread built the
        // loader.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.cache = ImageCacheManager.getInstance(context);

    }

    
    /**
     * 判断是否是GIF图片
     */
    private boolean isGif(byte[] data) {
        // Checks the six-byte GIF signature, GIF87a or GIF89a; null or shorter data counts as not
        // a GIF and is passed to BitmapFactory instead.
        if (data == null || data.length < 6)
            return false;
        // GIF文件头: GIF87a 或 GIF89a
        return data[0] == 'G' && data[1] == 'I' && data[2] == 'F' &&
                data[3] == '8' && (data[4] == '7' || data[4] == '9') && data[5] == 'a';
    }

    
    /**
     * 判断URL是否为图片
     * @param url 图片URL
     * @return 是否为图片
     */
    public static boolean isImageUrl(String url) {
        // A null, empty or whitespace-only URL returns false.
        if (url == null || url.trim().isEmpty()) {
            return false;
        }

        // Lowercasing lets "a.PNG" match the ".png" suffix.
        String lowerUrl = url.toLowerCase();

        // The suffix check applies to the whole string, so "a.png?v=2" returns false unless the
        // URL also contains "image" or "img", which match anywhere in it.
        return lowerUrl.endsWith(".png") ||
                lowerUrl.endsWith(".jpg") ||
                lowerUrl.endsWith(".jpeg") ||
                lowerUrl.endsWith(".gif") ||
                lowerUrl.endsWith(".webp") ||
                lowerUrl.contains("image") ||
                lowerUrl.contains("img");
    }

    
    /**
     * 下载图片
     * @param urlString 图片URL
     * @param callback 回调接口
     * @param retryCount 重试次数
     */
    final void downloadImage(String urlString, ImageLoadCallback callback, int retryCount) {
        // Runs on an executor thread; both resources are declared outside the try so the finally
        // block can close them on every path, including when a retry is scheduled.
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            NetworkLog.info(TAG, "开始网络加载图片: " + urlString + ", 重试次数: " + retryCount);

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", config.userAgent);

            // getResponseCode sends the request; any code other than 200, such as 204 or 206, is
            // thrown as an IOException and handled like a network failure.
            int responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP响应码错误: " + responseCode);
            }

            inputStream = connection.getInputStream();

            // 读取图片数据
            byte[] imageData = readAllBytes(inputStream);

            // A 200 response with an empty body is also treated as a failure and retried.
            if (imageData.length == 0) {
                throw new IOException("图片数据为空");
            }

            // After logging, the bytes are stored under the URL string, the same key that
            // loadImage and preload look up, and are then decoded on this worker thread.
            NetworkLog.info(TAG, "图片下载完成: " + urlString + ", 大小: " + imageData.length + " bytes");

            // 保存到缓存
            cache.put(urlString, imageData);

            // 解析图片
            decodeImage(imageData, callback);
        }
        catch (Exception e) {
            // Every exception from the block lands here, including a MalformedURLException from a
            // bad URL string, and takes the same retry path.
            NetworkLog.error(TAG, "网络加载图片失败: " + e.getMessage());

            // The fields are copied into locals once because release may set them to null from
            // another thread; after release, the attempt ends here without calling the callback.
            LoaderConfig config = this.config;
            Handler mainHandler = this.mainHandler;
            if (config == null || mainHandler == null) {
                return;
            }

            // 重试逻辑
            if (retryCount < config.maxRetries) {
                // The delay grows with each attempt as (retryCount + 1) * 1000 ms, giving 1 s, 2 s
                // and 3 s before attempts 1, 2 and 3 when maxRetries is 3; if attempt 3 fails,
                // retryCount 3 is not below 3, so onError is posted.
                NetworkLog.info(TAG, "准备重试加载图片: " + urlString + " (" +
                        (retryCount + 1) + "/" + config.maxRetries + ")");

                // 延迟重试
                mainHandler.postDelayed(
                        new RetryTask(this, urlString, callback, retryCount),
                        (retryCount + 1) * 1000
                );
            }
            else {
                // 最终失败
                if (callback != null) {
                    // The Runnable captures e, so only the last failure's message reaches onError.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("网络加载失败: " + e.getMessage());
                        }
                    });
                }
            }
        }
        finally {
            // 清理资源
            try {
                // Runs after any retry has been posted; the retry opens its own connection.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch (IOException e) {
                NetworkLog.error(TAG, "关闭连接失败: " + e.getMessage());
            }
        }
    }

    /**
     * 解码图片
     * @param imageData 图片数据
     * @param callback 回调接口
     */
    private void decodeImage(byte[] imageData, ImageLoadCallback callback){
        // Runs on the worker thread, and only the finished result is posted to the main thread.
        // Decode errors are caught here, so a bad image is reported through onError and not
        // retried.
        try {
            if (isGif(imageData)) {
                // Movie.decodeByteArray returns null for data it cannot parse, which is sent down
                // the same error path as a Bitmap failure.
                Movie movie = Movie.decodeByteArray(imageData, 0, imageData.length);
                if (movie == null) {
                    throw new Exception("GIF解析失败");
                }
                InfoLog.info(TAG, "GIF图片解析成功");
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null, movie, true);
                        }
                    });
                }
            }
            else{
                // Without options, BitmapFactory decodes at full size and returns null for data it
                // cannot decode.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (bitmap == null) {
                    throw new Exception("静态图片解析失败");
                }
                InfoLog.info(TAG, "静态图片解析成功");
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmap, null, false);
                        }
                    });
                }
            }
            
        }
        catch (Exception e){
            InfoLog.error(TAG, "图片解析失败: " + e.getMessage());
            if(callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("图片解析失败: " + e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 读取输入流的所有字节
     */
    private byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Buffers the whole body in memory, reading at most 4096 bytes at a time; a 10000-byte
        // body might arrive as reads of 4096, 4096 and 1808 bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        return outputStream.toByteArray();
    }

    /**
     * 重新初始化线程池
     */
    public void resetExecutor() {
        // Acts only on a live pool: shutdownNow interrupts running downloads and drops queued
        // ones, and a new pool of DEFAULT_THREAD_POOL_SIZE (3) threads replaces it. On a pool that
        // is already shut down, it does nothing.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
        }
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // The cache is null after release, so this becomes a no-op.
        if (cache != null) {
            cache.clearAll();
        }
    }

    /**
     * 获取缓存状态
     */
    public String getCacheStatus() {
        if (cache != null) {
            return cache.getCacheInfo();
        }
        // This text is returned after release has cleared the cache.
        return "缓存管理器未初始化";
    }

    /**
     * 获取配置信息
     */
    public String getConfigInfo() {
        return String.format(
                "连接超时:%dms, 读取超时:%dms, 最大重试:%d次, 线程池大小:%d, UserAgent:%s",
                config.connectTimeout,
                config.readTimeout,
                config.maxRetries,
                config.threadPoolSize,
                config.userAgent);
    }

    /**
     * 获取性能数据
     */
    public String getStats() {
        return new StringBuilder()
                .append("=== NetworkImageLoader 性能统计 ===\n")
                .append(getConfigInfo()).append("\n")
                .append("线程池状态: ").append(executor.isShutdown() ? "已关闭" : "运行中").append("\n")
                .append(getCacheStatus())
                .toString();
    }

    /**
     * 加载图片（支持GIF）
     * 
     * @param url      图片URL
     * @param callback 加载回调
     */
    public void loadImage(final String url, final ImageLoadCallback callback) {
        // A null or blank URL is reported asynchronously through onError, like every other
        // outcome, instead of being thrown.
        if (url == null || url.trim().isEmpty()) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("图片URL为空");
                    }
                });
            }
            return;
        }

        // 优先使用缓存
        final ImageCacheManager.CachedImage cached = cache.get(url);
        // On a hit, nothing is downloaded and onStart is not sent. The GIF bytes are decoded into
        // a Movie inside the posted Runnable, so that decoding runs on the main thread.
        if (cached != null) {
            InfoLog.info(TAG, "从缓存加载图片: " + url);
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cached.isGif) {
                            // GIF
                            Movie movie = cache.decodeGif(cached.gifBytes);
                            callback.onSuccess(null, movie, true);
                        }
                        else {
                            // 静态图
                            callback.onSuccess(cached.bitmap, null, false);
                        }
                    }
                });
            }
            return;
        }

        // 缓存没有，网络加载

        if (callback != null) {
            // onStart is posted before the download is queued, so it sits ahead of any result the
            // worker posts later on the main queue.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }

        // The attempt count starts at 0; later attempts go through RetryTask.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadImage(url, callback, 0);
            }
        });
    }

    /**
     * 预加载图片（不显示）
     * 
     * @param url 图片URL
     */
    public void preload(final String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }

        // 如果已经在缓存中，直接返回
        if (cache.get(url) != null) {
            InfoLog.info(TAG, "图片已在缓存中，无需预加载: " + url);
            return;
        }

        // 提交预加载任务
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Takes the same path as loadImage with no callback: the bytes are cached and
                // decoded, and failures are retried, but nothing is reported.
                downloadImage(url, null, 0); // callback为null表示不需要回调
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // 1. 关闭线程池
            resetExecutor();
            // resetExecutor has just replaced a live pool with a fresh one, so this check passes
            // and the fresh pool is shut down and dropped.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                executor = null;
            }

            // 2. 清理Handler
            if (mainHandler != null) {
                // Passing null removes every pending post, including delayed RetryTasks and
                // callbacks not yet delivered.
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }

            // 3. 清理缓存
            if (cache != null) {
                cache.clearAll();
                cache = null;
            }

            // 4. 释放配置
            config = null;

            InfoLog.info(TAG, "NetworkImageLoader已释放");

        }
        catch (Exception e) {
            // Errors are only logged; the finally block still clears the singleton so the next
            // getInstance builds a new loader.
            InfoLog.error(TAG, "释放NetworkImageLoader时发生异常: " + e.getMessage());
        }
        finally {
            // 5. 清除单例
            instance = null;
        }
    }

    /**
     * 更新配置
     */
    public void updateConfig(LoaderConfig config) {
        // A null config is ignored. Timeouts, retries and the user agent take effect on the next
        // download attempt, while the thread pool keeps the size it was built with.
        if (config != null) {
            this.config = config;
            InfoLog.info(TAG, "配置已更新: " + getConfigInfo());
        }
    }

}
