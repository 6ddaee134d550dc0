/*
 * Keeps at most one web view dialog and the SdkApiAdapter that connects its web view through
 * RxUtil. showDialog replaces any open dialog, registers a new adapter when the dialog appears and
 * unregisters it on dismiss.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.valrovan.sdk.jsbridge.logic.SdkApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.view.LnWebViewDialog;

/**
 * WebView对话框管理器，负责管理WebView对话框的显示和隐藏
 */
public class WebViewDialogManager {
	
    private static WebViewDialogManager instance;
    private LnWebViewDialog dialog;
    private SdkApiAdapter adapter;
    
    public static synchronized WebViewDialogManager getInstance() {
    	if (null == instance) {
			instance = new WebViewDialogManager();
		}
		return instance;
    }

    public void dismissDialog() {
		if (null != dialog) {
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
	}
    
    public LnWebViewDialog getDialog() {
		return dialog;
	}
    
    /**
     * Acts only while a dialog is showing. It unregisters every RxUtil registration, not just this
     * dialog's, then registers an adapter bound to the new activity.
     */
    public void rebindAdapter(Activity activity) {
    	if (null != dialog && dialog.isShowing()) {
			adapter = new SdkApiAdapter(activity);
			RxUtil.get().unregisterAll();
			RxUtil.get().register(dialog.getWebView(), adapter);
		}
    }

	public void showDialog(final Activity activity, String title, String url) {
		if (null != dialog) {
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
		dialog = new LnWebViewDialog(activity, title, url);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				RxUtil.get().unregister(adapter);
				adapter = null;
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				adapter = new SdkApiAdapter(activity);
				// The listener parameter shadows the field, so the outer reference is needed to
				// reach the dialog's getWebView.
				RxUtil.get().register(WebViewDialogManager.this.dialog.getWebView(), adapter);
			}
		});
		dialog.show();
	}
	
}
