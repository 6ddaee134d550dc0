/*
 * Both show methods write the content and the listener into static fields and then start the
 * activity, which reads those fields in onCreate. An empty URL selects the text notice with its
 * title and message; otherwise only a JavaScript-enabled WebView loads the URL. The close button
 * and Back both go through closeNotice, which fires the listener at most once per instance.
 * Because the fields are static, a later show call replaces the content and listener of one that
 * has not been shown yet.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.util.StringUtils;

/**
 * 公告对话框：文字公告（标题 + 内容）或网页（如用户协议）
 * 内容与关闭监听通过静态字段传入
 */
public class NoticeDialogActivity extends BaseActivity {

    /**
     * Shared by every instance; the latest show call wins, and the listener is cleared once it has
     * been fired.
     */
    private static String sTitle;
    private static String sMessage;
    private static String sUrl;
    private static OnCloseListener sOnCloseListener;

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private WebView mContentWeb;
    private Button mCloseBtn;

    /**
     * Set on the first close so that a tap followed by Back cannot run the close twice.
     */
    private boolean mClosed = false;

    /**
     * 显示文字公告
     */
    public static void showNoticeDialog(Context context, String title, String message, OnCloseListener listener) {
        sTitle = title;
        sMessage = message;
        // Clearing the URL is what makes onCreate pick the text layout.
        sUrl = null;
        sOnCloseListener = listener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 显示网页
     */
    public static void showWebDialog(Activity activity, String url, OnCloseListener listener) {
        sTitle = null;
        sMessage = null;
        sUrl = url;
        sOnCloseListener = listener;
        Intent intent = new Intent(activity, NoticeDialogActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added here, since the caller is always an Activity.
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_notice_dialog"));

        mTitleTxt = (TextView) findViewById(id("ln4_notice_title_txt"));
        mContentTxt = (TextView) findViewById(id("ln4_notice_content_txt"));
        mContentWeb = (WebView) findViewById(id("ln4_notice_content_web"));
        mCloseBtn = (Button) findViewById(id("ln4_notice_close_btn"));

        // The mode is chosen only by whether a URL is set; the title and message are ignored in
        // web mode.
        if (StringUtils.isEmpty(sUrl)) {
            mContentWeb.setVisibility(View.GONE);
            mTitleTxt.setText(sTitle);
            // An empty title hides the title row, while the message row is always shown, even when
            // it is empty.
            mTitleTxt.setVisibility(StringUtils.isEmpty(sTitle) ? View.GONE : View.VISIBLE);
            mContentTxt.setText(sMessage);
            mContentTxt.setVisibility(View.VISIBLE);
        } else {
            mTitleTxt.setVisibility(View.GONE);
            mContentTxt.setVisibility(View.GONE);
            mContentWeb.setVisibility(View.VISIBLE);
            WebSettings settings = mContentWeb.getSettings();
            // JavaScript and DOM storage let scripted pages such as the user agreement run.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // A wide viewport with overview mode zooms the page out to fit the dialog's width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // A plain WebViewClient keeps link navigation inside this view instead of handing it
            // to a browser.
            mContentWeb.setWebViewClient(new WebViewClient());
            mContentWeb.loadUrl(sUrl);
        }

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotice();
            }
        });
    }

    /**
     * Back closes the notice the same way as the close button, so the listener hears about it.
     */
    @Override
    public void onBackPressed() {
        closeNotice();
    }

    private void closeNotice() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // The listener is taken and cleared before finish, so no later close can fire it again; it
        // is called after finish has been requested.
        OnCloseListener listener = sOnCloseListener;
        sOnCloseListener = null;
        finish();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView stops its page and frees it, and nulling the field prevents a
        // second destroy.
        if (mContentWeb != null) {
            mContentWeb.destroy();
            mContentWeb = null;
        }
        super.onDestroy();
    }

    /**
     * 关闭监听器
     */
    public interface OnCloseListener {
        void onClose();
    }
}
