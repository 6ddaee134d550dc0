/*
 * Bridge handler for getData requests. It hands the request's callback id to a callback that is
 * expected to produce the data and reply later.
 */
package com.valrovan.sdk.notifications.webview.bridge;

import android.webkit.WebView;

import com.valrovan.sdk.notifications.jsbridge.JsHandler;
import com.valrovan.sdk.notifications.jsbridge.JsMessage;

/**
 * 处理 getData 调用的 JS 桥接处理器。
 */
public class GetDataHandler extends BaseHandler implements JsHandler {
    public static final String ACTION_NAME = "getData";

    private DataCallback callback;

    public GetDataHandler(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(WebView webView, JsMessage message) {
        if (callback != null) {
            // Only the callback id is forwarded, so any other message content is not passed on. A
            // null callback drops the request.
            callback.onData(message.getCallbackId());
        }
    }

    public interface DataCallback {
        void onData(String callbackId);
    }
}
