package com.valrovan.sdk.notifications.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.LinkedList;

/**
 * 智能 WebView 池，根据设备内存状态自动调整池大小和预热数量。
 * <p>
 * 功能特性：
 * <ul>
 * <li>根据设备内存状态自动调整 WebView 池大小</li>
 * <li>提供 WebView 的预热和填充机制</li>
 * <li>线程安全的 WebView 获取和回收</li>
 * <li>自动管理 WebView 状态重置</li>
 * </ul>
 *
 */
public class WebViewPool {
    /**
     * Volatile is required for the double-checked locking in getInstance to publish a fully built
     * pool.
     */
    private static volatile WebViewPool instance;
    private final LinkedList<WebView> pool = new LinkedList<>();
    private final Object lock = new Object();
    /**
     * Starts at 3 until resizePool sets it to 2 or 4; it is written outside the lock.
     */
    private int maxSize = 3; // 默认池大小

    private WebViewPool() {}

    private WebView createWebView(Context context) {
        // The application context keeps pooled views from holding an Activity, which recycle
        // rejects.
        Context appCtx = context.getApplicationContext();
        WebView webView = new WebView(appCtx);
        configureSettings(webView);
        return webView;
    }

    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * 获取 WebViewPool 的单例实例
     *
     * @return WebViewPool 单例实例
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * 配置 WebView 设置
     *
     * @param webView 要配置的 WebView 对象
     */
    private void configureSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false); // 禁止文件访问
        settings.setJavaScriptCanOpenWindowsAutomatically(false); // 防止弹窗
        settings.setLoadsImagesAutomatically(true); // 自动加载图片
        settings.setDefaultTextEncodingName("utf-8"); // 设置默认编码
        // This later call overrides the false set above, so JavaScript may open windows.
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持 JS 打开新窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 布局算法
        settings.setSupportZoom(false); // 禁用缩放
        settings.setBuiltInZoomControls(false); // 不显示内置缩放控件
        settings.setUseWideViewPort(true); // 支持宽视图端口
        settings.setSupportMultipleWindows(true); // 支持多窗口
        settings.setDomStorageEnabled(true); // 启用 DOM 存储
        settings.setGeolocationEnabled(false); // 禁用地理位置
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 按需启用插件
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false); // 媒体播放自动播放
        }
        // This later call replaces the NARROW_COLUMNS setting above.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列布局
        settings.setLoadWithOverviewMode(true); // 加载时显示概览
    }

    /**
     * 重置 WebView 状态，清理历史记录并重置客户端
     *
     * @param webView 要重置的 WebView 对象
     */
    private void resetWebView(WebView webView) {
        webView.stopLoading();
        webView.clearHistory();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        // Loading a blank page unloads the previous content so the next user starts empty.
        webView.loadUrl("about:blank");
    }

    /**
     * 根据设备内存状态重新调整池大小。
     * 低内存设备使用较小的池大小。
     *
     * @param context 应用上下文
     */
    public void resizePool(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Below KitKat the device is always treated as low memory.
        boolean isLowMemory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? am.isLowRamDevice() : true;
        maxSize = isLowMemory ? 2 : 4;
        synchronized (lock) {
            // Surplus views are destroyed from the tail, keeping the oldest ones taken first by
            // obtain.
            while (pool.size() > maxSize) {
                destroyWebView(pool.removeLast());
            }
        }
    }

    /**
     * 当池中的 WebView 数量不足时，自动填充池。
     * <p>
     * 当池大小小于最大容量的一半时，创建并预配置新的 WebView 实例。
     * </p>
     *
     * @param context 应用上下文
     */
    public void fillPool(Context context) {
        synchronized (lock) {
            // Refills only below half: with maxSize 4 it fills when size is 0 or 1, topping up to
            // 4; with maxSize 2 only when empty.
            if (pool.size() < maxSize / 2) {
                int needed = maxSize - pool.size();
                for (int i = 0; i < needed; i++) {
                    // Views are created while holding the lock, so other pool calls wait during
                    // creation.
                    WebView webView = createWebView(context);
                    webView.loadUrl("about:blank");
                    pool.add(webView);
                }
            }
        }
    }

    /**
     * 返回池的最大容量。
     *
     * @return 池的最大容量
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * 返回当前池的大小。
     *
     * @return 当前池中的 WebView 数量
     */
    public int getSize() {
        // Read without the lock, so the value may be stale.
        return pool.size();
    }

    /**
     * 预热 WebView 池。
     * <p>
     * 根据设备可用内存自动调整预热数量。
     * WebView 创建在同步块外进行。
     * </p>
     *
     * @param context 应用上下文
     */
    public void warmUp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Uses the current low-memory flag, unlike resizePool, which checks the device class.
        int warmUpCount = mi.lowMemory ? 1 : 2;

        for (int i = 0; i < warmUpCount; i++) {
            WebView webView = createWebView(context);
            webView.loadUrl("about:blank");

            // A view created when the pool is already full is not added and is not destroyed
            // either.
            synchronized (lock) {
                if (pool.size() < maxSize) {
                    pool.add(webView);
                }
            }
        }
    }

    /**
     * 从池中获取 WebView 实例。
     * <p>
     * 如果池为空，则创建新的 WebView 实例。
     * 池中获取的 WebView 会自动重置到初始状态。
     * </p>
     *
     * @param context 应用上下文
     * @return 获取的 WebView 实例
     */
    public WebView obtain(Context context) {
        synchronized (lock) {
            if (!pool.isEmpty()) {
                WebView webView = pool.removeFirst();
                // Reset happens inside the lock; a freshly created view needs no reset.
                resetWebView(webView);
                return webView;
            }
        }
        return createWebView(context);
    }

    /**
     * 清空池中的所有WebView实例，并释放资源。
     * <p>
     * 注意：此操作会销毁所有池中的WebView对象，调用此方法后池将处于空状态。
     * </p>
     */
    public void clear() {
        synchronized (lock) {
            for (WebView webView : pool) {
                destroyWebView(webView);
            }
            pool.clear();
        }
    }

    /**
     * 将使用过的 WebView 回收到池中以供重用。
     * <p>
     * 如果池已满，则会销毁 WebView 。
     * 回收前会自动重置 WebView 状态。
     * </p>
     *
     * @param webView 要回收的 WebView 实例
     */
    public void recycle(WebView webView) {
        if (webView == null) {
            return;
        }
        // Activity-bound views cannot be pooled because they would keep the Activity alive.
        if (webView.getContext() instanceof Activity) {
            throw new IllegalArgumentException("Cannot recycle activity-bound WebView");
        }
        synchronized (lock) {
            // Over capacity the view is destroyed, so the caller must not use it after recycle.
            if (pool.size() < maxSize) {
                resetWebView(webView);
                pool.add(webView);
            } else {
                destroyWebView(webView);
            }
        }
    }
}
