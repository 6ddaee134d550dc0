/*
 * Shows a full-screen notice page in a WebView with optional agree and cancel buttons, and reports
 * the user's choice to a listener the caller supplies. showCertNoticeDialog stores the URL, button
 * captions and listener in static fields and then starts the activity, so onCreate reads whatever
 * the most recent call stored; it must run before the activity is created. onCreate wires the
 * buttons and the in-page back control, then retryLoadUrl configures the WebView and loads the
 * URL. Moving between pages shows or hides the back control, which steps back through history and,
 * once none remains, closes the dialog as a cancel.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.official.util.StringUtils;

public class CertNoticeDialogActivity extends BaseActivity {
    private Button mAgreeButton;
    private Button mCancelButton;
    private LinearLayout mBackLy;

    /**
     * Static so that showCertNoticeDialog can hand these values to the instance created later;
     * each call overwrites the previous values, and they stay set after the activity finishes.
     */
    private static OnCloseListener sOnCloseListener;
    private static String mAgreeMsg,mCloseMsg;
    private static String mUrl;

    private WebView mWebView;
    private int mIndex = 0 ;

    /**
     * Left empty so the system back key cannot dismiss the notice; the user has to pick agree,
     * cancel or the in-page back control.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_sdk_cert_notice_layout"));
        mIndex = 0 ;
        mWebView = findViewById(id("ln_cert_notice_content_web"));
        mAgreeButton = findViewById(id("ln_cert_notice_agree"));
        mCancelButton = findViewById(id("ln_cert_notice_cancel"));
        mBackLy = findViewById(id("ly_cert_notice_back"));
        // Hidden at start because the first page has no history; shouldOverrideUrlLoading shows it
        // once the page moves elsewhere.
        mBackLy.setVisibility(View.GONE);
        // A null or empty caption hides its button, so a caller passing only an agree caption gets
        // a single-button dialog.
        if (mAgreeMsg!=null&&!"".equals(mAgreeMsg)){
            mAgreeButton.setText(mAgreeMsg);
        } else {
            mAgreeButton.setVisibility(View.GONE);
        }
        if (mCloseMsg!=null&&!"".equals(mCloseMsg)){
            mCancelButton.setText(mCloseMsg);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sOnCloseListener != null) {
                    sOnCloseListener.onAgree();
                }
                CertNoticeDialogActivity.this.finish();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sOnCloseListener != null) {
                    sOnCloseListener.onClose();
                }
                CertNoticeDialogActivity.this.finish();
            }
        });

        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                    // History is checked again after goBack so the control disappears once the
                    // user is back on the first page.
                    if (mWebView.canGoBack()){

                    } else {
                        mBackLy.setVisibility(View.GONE);
                    }
                } else {
                    // With no history to pop, the back control acts exactly like the cancel
                    // button.
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    CertNoticeDialogActivity.this.finish();
                }
            }
        });
        retryLoadUrl(mUrl);
    }

    private void retryLoadUrl(final String url) {
        // A null or empty URL skips all setup, leaving the WebView unconfigured and at the
        // layout's own visibility.
        if (!StringUtils.isEmpty(url)){
            mWebView.setVisibility(View.VISIBLE);

            WebSettings setting = mWebView.getSettings();
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setJavaScriptEnabled(true);
            setting.setDomStorageEnabled(true);
            // 开启 Application Cache功能
            setting.setAppCacheEnabled(true);
            // 设置 Application Caches 缓存目录
            final String appCachePath = getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            setting.setAppCachePath(appCachePath);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            setting.setSupportZoom(false);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setBuiltInZoomControls(false);
            mWebView.requestFocus();

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });


            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                    // Compared against the URL first loaded: going to that URL hides the back
                    // control, and any other URL shows it. Returning the superclass result lets
                    // the WebView load the link itself.
                    if (url2.equals(url)) {
                        mBackLy.setVisibility(View.GONE);
                    } else {
                        mBackLy.setVisibility(View.VISIBLE);
                    }

                    return super.shouldOverrideUrlLoading(view, url2);
                }

                @Override
                public void onReceivedError(final WebView webView, int errorCode,
                                            final String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                }
            });

            mWebView.setDrawingCacheEnabled(false);

            mWebView.loadUrl(url);
        }
    }

    /**
     * The Intent carries no extras, so all four arguments reach the new activity only through the
     * static fields set here.
     */
    public static void showCertNoticeDialog(Context context, String url,String agreemsg,String closeMsg,OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        mUrl = url;
        mAgreeMsg = agreemsg;
        mCloseMsg = closeMsg;
        Intent intent = new Intent(context, CertNoticeDialogActivity.class);
        context.startActivity(intent);
    }
    /**
     * 关闭监听器
     */
    public static interface OnCloseListener {
        public abstract void onAgree();

        public abstract void onClose();
    }
}
