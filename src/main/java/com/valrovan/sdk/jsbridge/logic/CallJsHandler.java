package com.valrovan.sdk.jsbridge.logic;

import com.valrovan.sdk.jsbridge.LnJsWebView;

/**
 * 调用js指定的功能接口
 */
public class CallJsHandler {

    private LnJsWebView mWebView;
    private String mCallbackFuncName;


    /**
     * 根据回调函数名，向JS代码发送回传的参数
     *
     * @param resultCode 结果码
     * @param data       回传回去的具体参数
     */
    public void postCallback(int resultCode, String... data) {
        // Requires setupWebview and setCallbackFuncName to have run first; RxUtil.post does both
        // before invoking the bridged method.
        mWebView.post(mCallbackFuncName, resultCode, data);
    }

    public void setCallbackFuncName(String callbackFuncName) {
        this.mCallbackFuncName = callbackFuncName;
    }


    public void setupWebview(LnJsWebView mWebView) {
        this.mWebView = mWebView;
    }


    /**
     * 根据回调函数名，向JS代码发送回传的参数
     *
     * @param funcName   回调函数
     * @param resultCode 结果码
     * @param results    回传回去的具体参数
     */
    public void postCallback(String funcName, int resultCode, String... results) {
        // Takes the function name explicitly, so only the WebView must be set.
        mWebView.post(funcName, resultCode, results);
    }

}
