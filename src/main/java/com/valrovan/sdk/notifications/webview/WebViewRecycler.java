package com.valrovan.sdk.notifications.webview;

import android.webkit.WebView;

/**
 * WebView 对象池的回收器工具类。
 * <p>
 * 主要职责：
 * <ul>
 *   <li>将使用完毕的 WebView 实例回收至池中</li>
 *   <li>监控池容量状态并触发补充</li>
 * </ul>
 */
public class WebViewRecycler {

    /**
     * 回收 WebView 到全局对象池
     * <p>
     * 回收流程：
     * <ol>
     *   <li>调用 {@link WebViewPool#recycle(WebView)} 执行回收</li>
     *   <li>检测池容量水位是否低于阈值</li>
     *   <li>必要时补充池</li>
     * </ol>
     * </p>
     *
     * @param webView 待回收的 WebView 实例（不可为空）
     *
     * @see WebViewPool#recycle(WebView)
     */
    public static void recycle(WebView webView) {
        // 执行核心回收逻辑
        WebViewPool.getInstance().recycle(webView);

        // 水位监控：当池容量 < 最大容量的60%时触发补充
        if (isPoolLow()) {
            // Needs a non-null view; passing null would fail here after the pool quietly ignored
            // it.
            WebViewPool.getInstance().fillPool(webView.getContext());
        }
    }

    /**
     * 检测对象池是否处于低水位状态
     * <p>
     * 判定算法：
     * 当前可用实例数 < 池最大容量 * 0.6
     * </p>
     *
     * @return 若可用实例数低于安全阈值返回 true
     */
    private static boolean isPoolLow() {
        WebViewPool pool = WebViewPool.getInstance();
        // With maxSize 4 this is size < 2.4, so 0 to 2 count as low; fillPool may still skip
        // filling, since it uses its own half-size test.
        return pool.getSize() < pool.getMaxSize() * 0.6;
    }
}
