/*
 * Bridge handler that turns any incoming JS message into a single parameterless callback. The
 * handler carries no data back.
 */
package com.valrovan.sdk.notifications.webview.bridge;

import android.webkit.WebView;

import com.valrovan.sdk.notifications.jsbridge.JsHandler;
import com.valrovan.sdk.notifications.jsbridge.JsMessage;

/**
 * <p>
 *  JsBridge操作执行回调实现类。
 * </p>
 */

public class ActionHandler implements JsHandler {
    public static final String ACTION_NAME = "action";

    private Callback callback;

    public ActionHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(WebView webView, JsMessage message) {
        // The message and WebView are ignored. Without a callback the call is a no-op.
        if (callback != null) {
            callback.onAction();
        }
    }

    public interface Callback {
        void onAction();
    }
}
