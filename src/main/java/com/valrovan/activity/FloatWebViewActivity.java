package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.filechoose.ReWebChromeClient;
import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.permission.PermissionHelper;

/**
 * Full-screen SDK web page opened over the game (valrovanOpenWeb, bind phone). The page gets the
 * SDK's JS bridge like the SDK's web dialogs; links stay inside, and back steps back through the
 * page history before closing.
 */
public class FloatWebViewActivity extends Activity {

    private static final String EXTRA_URL = "extra_url";

    private LnJsWebView webView;
    private SdkApiAdapter adapter;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, FloatWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new LnJsWebView(this, null);
        // With a WebViewClient set, link clicks load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        ChooseFileManager chooseManager = RxUtil.get().getChooseManager();
        // File inputs in the page go through the ChooseFileManager only if RxUtil already holds
        // one; otherwise the page gets a plain chrome client.
        if (chooseManager != null) {
            webView.setWebChromeClient(new ReWebChromeClient(chooseManager));
        } else {
            webView.setWebChromeClient(new WebChromeClient());
        }
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new SdkApiAdapter(this);
        // The bridge is registered before the page loads, so the page's scripts find it from their
        // first run.
        RxUtil.get().register(webView, adapter);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing url leaves an empty page, and Back then closes the activity.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The page's adapter asks for permissions on this activity (saveImg): the answer goes back to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The adapter is unregistered before the WebView is destroyed, so RxUtil stops pointing at
        // this activity's page.
        RxUtil.get().unregister(adapter);
        webView.destroy();
        super.onDestroy();
    }
}
