package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrovan.sdk.common.util2.ResourceUtil;
import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.filechoose.ReWebChromeClient;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;

/**
 * Full-screen web dialog with a title bar and a close button (WebViewDialogManager). Links stay
 * inside the dialog, back goes back in the page history before closing, and file inputs go to
 * the ChooseFileManager that SdkAgent set up.
 */
public class LnWebViewDialog extends Dialog {

    private final LnJsWebView webView;

    public LnWebViewDialog(Activity activity, String title, String url) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The views are set up here rather than in onCreate, so getWebView() works before show().
        setContentView(ResourceUtil.getLayoutId(activity, "ln_webview_dialog_layout"));
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Only the close button, or Back at the first page, closes the dialog.
        setCanceledOnTouchOutside(false);

        // Ids are looked up by name. A renamed view makes the lookup return 0, findViewById
        // returns null and the constructor throws.
        TextView titleView = (TextView) findViewById(ResourceUtil.getIdResId(activity, "ln_webview_dialog_title"));
        titleView.setText(title);
        findViewById(ResourceUtil.getIdResId(activity, "ln_webview_dialog_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // The layout must declare this view as LnJsWebView, or the cast throws ClassCastException.
        webView = (LnJsWebView) findViewById(ResourceUtil.getIdResId(activity, "ln_webview_dialog_webview"));
        webView.setWebViewClient(new WebViewClient());
        // ReWebChromeClient sends file inputs to the ChooseFileManager. Without a manager the
        // plain WebChromeClient opens no chooser, so file inputs do nothing.
        ChooseFileManager chooseManager = RxUtil.get().getChooseManager();
        if (chooseManager != null) {
            webView.setWebChromeClient(new ReWebChromeClient(chooseManager));
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }
        webView.loadUrl(url);
    }

    public LnJsWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
