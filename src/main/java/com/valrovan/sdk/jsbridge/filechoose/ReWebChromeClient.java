/*
 * Routes WebView chrome events to a callback supplied by the host. JavaScript alerts are closed
 * natively and their text is passed on. File-chooser requests, from both onShowFileChooser and the
 * three openFileChooser overloads, are handed to the callback. Confirm dialogs and progress events
 * are only logged before the default behaviour runs.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ReWebChromeClient extends WebChromeClient {

    private static final String TAG = ReWebChromeClient.class.getSimpleName();
    /**
     * Set once in the constructor and dereferenced by every forwarding method, so it must be
     * non-null.
     */
    private final WebChromeClientCallBack mWebChromeClientCallBack;

    public ReWebChromeClient(WebChromeClientCallBack webChromeClientCallBack) {
        mWebChromeClientCallBack = webChromeClientCallBack;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i(TAG, "onJsAlert");
        // Returning true means the client handled the dialog, so the JsResult must still be
        // completed or the page's alert() stays blocked; cancel() completes it without showing a
        // native dialog.
        result.cancel();
        mWebChromeClientCallBack.onJsAlert(message);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Log.i(TAG, "onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.i(TAG, "newProgress: " + newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i(TAG, "onShowFileChooser");
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        Log.i(TAG, "size: " + acceptTypes.length);
        for (String str : acceptTypes) {
            Log.i(TAG, "type: " + str);
        }

        // The callback's answer is returned to WebView; true means the callback now owns
        // filePathCallback and must eventually invoke it.
        return mWebChromeClientCallBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mWebChromeClientCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // No accept type is given in this form, so an empty string is passed on.
        mWebChromeClientCallBack.openFileChooserCallBack(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture argument is ignored; only acceptType reaches the callback.
        mWebChromeClientCallBack.openFileChooserCallBack(valueCallback, acceptType);
    }


    /**
     * Implemented by the host; the multi-URI callback arrives through
     * openFileChooserCallBackAndroid5 and the single-URI one through openFileChooserCallBack.
     */
    public interface WebChromeClientCallBack {
        boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void onJsAlert(String message);
    }
}
