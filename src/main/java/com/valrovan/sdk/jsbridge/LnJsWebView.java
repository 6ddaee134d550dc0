package com.valrovan.sdk.jsbridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.valrovan.sdk.jsbridge.dto.CallJsRequest;
import com.valrovan.sdk.jsbridge.reactive.WebViewJavaScriptFunctionImpl;

/**
 * LnWebView
 */
public class LnJsWebView extends WebView {

    public LnJsWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebSetting();
    }

    /**
     * JavaScript is enabled and the page can reach a Java object named "valrovanJS". File access is
     * off, and pages are always loaded without the cache.
     */
    private void initWebSetting(){
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        // Multiple windows are allowed, and scripts may open them automatically.
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        // The app cache size is set to Long.MAX_VALUE.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Web存储，如果不允许Web存储，某些页面将会显示异常
        settings.setDomStorageEnabled(true);
        // 设置是否支持缩放。
        settings.setSupportZoom(false);
        // 设置 WebView 文本的放大倍数。
        settings.setTextZoom(100);
        // 设置是否使用内置的缩放机制。
        settings.setBuiltInZoomControls(false);
        // 设置是否允许 JavaScript 自动打开窗口。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置 WebView 的最小字体。
        settings.setMinimumFontSize(1);

        addJavascriptInterface(new WebViewJavaScriptFunctionImpl(), "valrovanJS");
        // webview 取得焦点
        requestFocus();
        // webview 不使用绘图缓存
        setDrawingCacheEnabled(false);
    }

    /**
     * 通知JS调用结果
     * @param status    执行状态
     * @param params    动态参数
     */
    public void post(String funcName, int status, String ...params){
        // Packs the function name, status and params into one request and sends it through the
        // shared callback below.
        CallJsRequest callJs = new CallJsRequest();
        callJs.setStatus(status);
        callJs.setFuncName(funcName);
        callJs.setParams(params);
        post(callJs);
    }

    /**
     * 通知JS调用结果
     * @param closeAd   调用请求
     */
    public void post(CallJsRequest closeAd){
        // The request always goes to the page function shareCallBack, whatever funcName holds. For
        // example, the generated call is javascript:shareCallBack({...}); with the request as
        // JSON.
        String methodName = "shareCallBack";
        loadUrl( String.format("javascript:%s(%s);",methodName,new Gson().toJson(closeAd)) );
    }

}
