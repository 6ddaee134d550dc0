/*
 * Contract for one bridge method: receives the WebView and the parsed message.
 */
package com.valrovan.sdk.notifications.jsbridge;

import android.webkit.WebView;

public interface JsHandler {

    void handle(WebView webView, JsMessage message);
}
