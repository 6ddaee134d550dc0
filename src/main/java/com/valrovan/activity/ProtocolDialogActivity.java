/*
 * Shows a protocol web page with agree and cancel buttons and reports the user's choice through a
 * static callback. start stores the callback, URL and button labels in static fields and then
 * launches the activity, and onCreate reads those fields back, so start must run before the
 * activity is created. A later call to start replaces the values seen by any instance still open.
 * Navigation inside the page shows or hides a back bar, and a non-http page hands link clicks to
 * other apps with the app id and version appended.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.util.StringUtil;

@Deprecated
public class ProtocolDialogActivity extends BaseActivity {

	private WebView webView;
	private Button agreeButton;
	private Button cancelButton;
	private LinearLayout backLayout;
	/**
	 * Static so start can hand it to the instance the system creates; it stays set after this
	 * activity finishes.
	 */
	private static ProtocolCallback callback;
	/**
	 * Read once in onCreate; null or empty leaves the WebView unloaded because loadProtocolPage
	 * skips it.
	 */
	private static String protocolUrl;
	private static String agreeText;
	private static String closeText;

	/**
	 * The WebView is shown only for a non-empty URL; otherwise it keeps its layout visibility and
	 * nothing loads.
	 */
	private void loadProtocolPage(final String url) {

		if (!StringUtil.isEmpty(url)) {
			webView.setVisibility(View.VISIBLE);
			WebSettings webSettings = webView.getSettings();
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			// getDir with mode 0 (private) creates the app's "database" directory if it does not
			// exist and returns its path for the app cache.
			String appCachePath = this.getApplicationContext().getDir(
					"database", 0).getPath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(false);
			webView.requestFocus();
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view,
						WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String urlString) {

					// The branch is chosen by the URL this page was opened with, not by the
					// clicked urlString, so every link follows the same path.
					if (url.startsWith("http")) {
						// The back bar is hidden while navigating to the first page and shown for
						// any other http page, so the user can step back toward the first page.
						if (url.equals(urlString)) {
							backLayout.setVisibility(View.GONE);
						} else {
							backLayout.setVisibility(View.VISIBLE);
						}
						// The super result lets the WebView load the link itself.
						return super.shouldOverrideUrlLoading(view, urlString);
					} else {
						backLayout.setVisibility(View.GONE);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(urlString
										+ "?appid=" + DeviceState.fusionAppId
										+ "&ad_ver=" + DeviceState.fusionVersion));
						startActivity(intent);
						// Returning true stops the WebView from loading the link, since another
						// app is handling it.
						return true;
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);

				}
			});
			webView.setDrawingCacheEnabled(false);
			webView.loadUrl(url);
		}
	}

	/**
	 * 启动activity
	 */
	public static void start(
			Context context, String protocolUrl, String ok,
			String cancel, ProtocolCallback callback) {
		ProtocolDialogActivity.callback = callback;
		ProtocolDialogActivity.protocolUrl = protocolUrl;
		agreeText = ok;
		closeText = cancel;
		Intent intent = new Intent(context,
				ProtocolDialogActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Without a call to super, the back key never closes the activity; it only reports onClose to
	 * the callback.
	 */
	@Override
	public void onBackPressed() {
		if (null != callback) {
			callback.onClose();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln_fusion_protocal_layout"));
		webView = (WebView) findViewById(id("ln_fusion_notice_content_web"));
		agreeButton = (Button) findViewById(id("ln_fusion_protocal_agree"));
		cancelButton = (Button) findViewById(id("ln_fusion_protocal_cancel"));
		backLayout = (LinearLayout) findViewById(id("ly_protocol_back"));
		backLayout.setVisibility(View.GONE);
		// A null or empty label hides its button, so the caller chooses which buttons appear.
		if(agreeText != null && !"".equals(agreeText)){
			agreeButton.setText(agreeText);
		}else{
			agreeButton.setVisibility(View.GONE);
		}
		if(closeText != null && !"".equals(closeText)){
			cancelButton.setText(closeText);
		}else {
			cancelButton.setVisibility(View.GONE);
		}
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != callback) {
					callback.onAgree();
				}
				// Agree and cancel both report to the callback before finishing.
				finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != callback) {
					callback.onClose();
				}
				finish();
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// One step back; the bar hides once no history is left, so the next tap on it
				// closes like cancel.
				if (webView.canGoBack()) {
					webView.goBack();
					if (!webView.canGoBack()) {
						backLayout.setVisibility(View.GONE);
					}
				} else {
					if (null != callback) {
						callback.onClose();
					}
					finish();
				}
			}
		});
		loadProtocolPage(protocolUrl);
	}

	public interface ProtocolCallback {
		void onAgree();

		void onClose();
	}

}
