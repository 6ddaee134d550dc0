/*
 * A process-wide singleton around the SVGA player library. init installs an HTTP response cache in
 * the app cache directory and stores the player object that the load methods use. Each loader
 * turns the player's result into an SvgaLoadCallback success or failure. Every load calls
 * checkInitialized and throws IllegalStateException while the player field is null, so init must
 * run first, and release makes later loads throw again. attachView and detachView track one
 * current SVGAImageView separately from the player.
 */
package com.valrovan.sdk.notifications.dialog;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;

import com.valrovan.sdk.notifications.util.Logger;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.k;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class SvgaPlayerManager {
    public interface  SvgaLoadCallback { // 回调接口
        void onSuccess(k videoItem);
        void onFailure(Exception e);
    }
    private com.opensource.svgaplayer.h svgaPlayer;
    private SVGAImageView svgaImageView;
    /**
     * The cache limit is 128 * 1024 * 1024 = 134,217,728 bytes (128 MiB), passed to
     * HttpResponseCache.install.
     */
    private static final long CACHE_SIZE = 128 * 1024 * 1024;

    private void checkInitialized() {
        if (svgaPlayer == null) {
            throw new IllegalStateException("SvgaPlayerManager 未初始化，请先调用 init()");
        }
    }

    /**
     * In this holder idiom the JVM initialises the nested class, and so INSTANCE, only on the
     * first getInstance call. Class initialisation runs once under the JVM's own lock, so no
     * explicit locking is needed.
     */
    private static class SingletonHolder {
        private static final SvgaPlayerManager INSTANCE = new SvgaPlayerManager();
    }

    public static SvgaPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initCache(Context context) {
        try {
            File cacheDir = new File(context.getCacheDir(), "ln_notifications_svga");

            // HttpResponseCache.install sets the process-wide default cache for HttpURLConnection.
            // An IOException is only logged, so init still goes on to set up the player when the
            // cache fails.
            HttpResponseCache.install(cacheDir, CACHE_SIZE);
            com.opensource.svgaplayer.b.d.o(context, com.opensource.svgaplayer.b.a_2.FILE);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("SVGA缓存初始化失败: " + e.getMessage());
        }
    }

    private void initSvgaPlayer(Context applicationContext, boolean isMainProcess) {
        svgaPlayer = com.opensource.svgaplayer.h.i_2.d();
        svgaPlayer.E(applicationContext);
        com.opensource.svgaplayer.p.g.d.c.d(isMainProcess);
    }

    public void attachView(SVGAImageView imageView) {
        this.svgaImageView = imageView;
        imageView.setFillMode(SVGAImageView.c.Clear);
        imageView.setClearsAfterDetached(true);
    }

    public void clearCache() {
        com.opensource.svgaplayer.b.d.h();
    }

    public void detachView() {
        if (svgaImageView != null) {
            svgaImageView.m();
            svgaImageView.clearAnimation();
            svgaImageView = null;
        }
    }

    // 初始化缓存和解析器
    public void init(Context context, boolean isMainProcess) {
        // The application context is used so the cache and player keep no reference to a
        // short-lived Activity passed in.
        Context applicationContext = context.getApplicationContext();
        initCache(applicationContext);
        initSvgaPlayer(applicationContext, isMainProcess);
    }

    // 从路径加载svg
    public void loadFromPath(final String path, final SvgaLoadCallback callback) {
        checkInitialized();
        // An empty path or a null callback returns silently, with no callback ever made.
        if (TextUtils.isEmpty(path) || callback == null) return;
        svgaPlayer.s(path, new com.opensource.svgaplayer.h.d() {
            @Override
            public void a(@NotNull k videoItem) {
                callback.onSuccess(videoItem);
            }

            @Override
            public void onError() {
                callback.onFailure(new IOException("SVGA解析失败: " + path));
            }
        }, null);
    }

    public void loadFromCacheKey(final String url, final String cacheKey, final SvgaLoadCallback callback) {
        checkInitialized();
        if (TextUtils.isEmpty(url) || callback == null) return;
        svgaPlayer.x(url, new com.opensource.svgaplayer.h.d() {
            @Override
            public void a(@NotNull k videoItem) {
                callback.onSuccess(videoItem);
            }

            @Override
            public void onError() {
                callback.onFailure(new IOException("SVGA缓存加载失败: " + url));
            }
        }, null, cacheKey);
    }

    // 从网络加载SVGA
    public void loadFromUrl(final String url, final SvgaLoadCallback callback) {
        checkInitialized();
        // Unlike the other loaders, a null callback does not stop the load; each callback branch
        // checks for null instead. A malformed URL is reported through onFailure rather than
        // thrown.
        if (TextUtils.isEmpty(url)) return;

        try {
            URL svgaUrl = new URL(url);
            svgaPlayer.z(svgaUrl, new com.opensource.svgaplayer.h.d() {
                @Override
                public void a(@NotNull k videoItem) {
                    if (callback == null) return;
                    callback.onSuccess(videoItem);
                }

                @Override
                public void onError() {
                    if (callback == null) return;
                    callback.onFailure(new IOException("SVGA网络加载失败: " + url));
                }
            }, null);

        } catch (MalformedURLException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    // 释放资源
    public void release() {
        if (svgaPlayer != null) {
            svgaPlayer = null;
        }
    }
}
