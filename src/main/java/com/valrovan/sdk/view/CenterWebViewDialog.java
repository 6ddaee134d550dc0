package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.valrovan.sdk.jsbridge.LnJsWebView;

/**
 * Transparent full-window dialog holding one web page (the raffle page of RebateDialogManager).
 * The page draws its own frame and closes the dialog through the JS bridge; back closes it too.
 */
public class CenterWebViewDialog extends Dialog {

    private final LnJsWebView webView;

    public CenterWebViewDialog(Activity activity, String url) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent background leaves only the page's own frame visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Created here rather than in onCreate, so getWebView() works before show().
        webView = new LnJsWebView(activity, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A plain WebViewClient makes links load inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (window != null) {
            // Dialog windows wrap their content by default; this stretches the window to the full
            // screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        webView.loadUrl(url);
    }

    public LnJsWebView getWebView() {
        return webView;
    }
}
