package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.util2.ResourceUtil;

/**
 * Full-screen protocol page shown as a dialog over the calling activity: the page in a WebView,
 * agree and cancel buttons and a back bar. Dialog counterpart of ProtocolDialogActivity, with the
 * same layout; unlike the activity it keeps its url, labels and listener per instance.
 */
public class ProtocolDialog extends Dialog {

    private final Activity activity;
    private final String protocolUrl;
    private final String agreeText;
    private final String closeText;
    private final OnCloseListener listener;

    private WebView webView;
    private LinearLayout backLayout;

    public ProtocolDialog(Activity activity, String protocolUrl, String agreeText, String closeText, OnCloseListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.protocolUrl = protocolUrl;
        this.agreeText = agreeText;
        this.closeText = closeText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "ln_fusion_protocal_layout"));
        // Only the buttons close the dialog; Back goes through onBackPressed below.
        setCanceledOnTouchOutside(false);

        webView = (WebView) findViewById(ResourceUtil.getIdResId(activity, "ln_fusion_notice_content_web"));
        Button agreeButton = (Button) findViewById(ResourceUtil.getIdResId(activity, "ln_fusion_protocal_agree"));
        Button cancelButton = (Button) findViewById(ResourceUtil.getIdResId(activity, "ln_fusion_protocal_cancel"));
        backLayout = (LinearLayout) findViewById(ResourceUtil.getIdResId(activity, "ly_protocol_back"));
        backLayout.setVisibility(View.GONE);

        // A null or empty label hides that button.
        if (!TextUtils.isEmpty(agreeText)) {
            agreeButton.setText(agreeText);
        } else {
            agreeButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(closeText)) {
            cancelButton.setText(closeText);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
        loadProtocolPage();
    }

    @Override
    public void onBackPressed() {
        goBackOrClose();
    }

    /**
     * Steps back through the pages opened from the protocol; at the first page it closes like
     * cancel.
     */
    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (!webView.canGoBack()) {
                backLayout.setVisibility(View.GONE);
            }
        } else {
            close();
        }
    }

    private void close() {
        dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    private void loadProtocolPage() {
        if (TextUtils.isEmpty(protocolUrl)) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                // Web links open inside the dialog; the back bar shows while away from the
                // protocol page.
                if (urlString.startsWith("http")) {
                    backLayout.setVisibility(protocolUrl.equals(urlString) ? View.GONE : View.VISIBLE);
                    return false;
                }
                // Other links go to the system viewer, with the app id and ad version added.
                String separator = urlString.contains("?") ? "&" : "?";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString
                        + separator + "appid=" + DeviceState.fusionAppId
                        + "&ad_ver=" + DeviceState.fusionVersion));
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.requestFocus();
        webView.loadUrl(protocolUrl);
    }

    public interface OnCloseListener {
        void onAgree();

        void onClose();
    }
}
