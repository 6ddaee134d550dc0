/*
 * Hosts an HTML page in a WebView with a title bar, back and close buttons and a load progress
 * bar, and exposes itself to page scripts as "valrovanJS". onCreate binds the views, configures
 * the WebView and installs the two client classes. Page navigations are recorded in mHistory, and
 * onBackPressed uses that list together with the mCanGoBack flag to choose between going back a
 * page and finishing. Script-callable methods hop onto mainHandler before touching views or the
 * activity, because WebView calls them off the UI thread. finish raises mFinished so that later
 * back presses are ignored.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.plugin.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装WebView的基类，提供了WebView通用逻辑
 * 
 */
public class BaseWebViewActivity extends BaseActivity implements WebViewJS.UI{

	
	protected RelativeLayout mTitleLayout;
	protected TextView mTitleTxt;
	protected RelativeLayout mBackLayout;
	protected ImageButton mBackIbtn;
	protected ImageButton mCloseIbtn;
	protected ProgressBar mProgressBar;
	protected WebView mWebView;
	
	/**
	 * Set only by finish, so a back press that arrives while the activity is closing does nothing.
	 */
	private boolean mFinished = false;

	/**
	 * Starts false and stays false unless a subclass calls setCanGoBack(true), so by default back
	 * always finishes the activity.
	 */
	private boolean mCanGoBack = false;

	private boolean mProgressEnable = true;
	
	/**
	 * Navigated URLs, newest last; onBackPressed pops from here in step with mWebView.goBack.
	 */
	private List<String> mHistory = new ArrayList<String>();
	

	class BaseWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records the URL before loading it so the history size reflects pages the user can
			// step back through.
			mHistory.add(url);
			view.loadUrl(url);
			return false;
		}
	};

	class BaseWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100; when progress is disabled it is hidden at every step,
			// though its value still updates.
			mProgressBar.setProgress(newProgress);
			if (mProgressEnable) {
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		
	};

	/**
	 * 设置标题
	 * 
	 */
	@NotProguard
	@JavascriptInterface
	public void setTitle(final String title) {

		// Script calls arrive on a WebView background thread, so the view update is posted to the
		// main thread.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				mTitleTxt.setText(title);
				mTitleTxt.setVisibility(View.VISIBLE);
			}
		});

	}
	
	/**
	 * 退出,打开H5后,点击退出清空状态
	 */
	@NotProguard
	@JavascriptInterface
	public void exit() {
		// Same effect as logout: the user is signed out and the page closes.
		logout();
	}
	
	
	
	/**
	 * 关闭,打开H5后,点击关闭结束该WebView
	 */
	@NotProguard
	@JavascriptInterface
	public void close() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
	
	@NotProguard
	@JavascriptInterface
	public void clearHistory(){
		if (mHistory.isEmpty()) {
			return;
		}
		// Keeps only the newest URL, so size becomes 1 and the next back press finishes instead of
		// going back.
		String url = mHistory.get(mHistory.size()-1);
		mHistory.clear();
		mHistory.add(url);
	}
	
	@NotProguard
	@JavascriptInterface
	public void showToast(final String msg){
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 注销当前用户并关闭页面
	 */
	@NotProguard
	@JavascriptInterface
	public void logout() {
		// Order matters: the user is logged out before finishing, and the success callback fires
		// last.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				UserManager.getInstance(getContext()).logoutUser(getContext(), ValroVanContext.currentUser);
				finish();
				CallbackHelper.onLogoutSuccess();
			}
		});
	}
	
	
	

	@Override
	public void onBackPressed() {
		if(isFinished()){
			return;
		}
		Log.e("PyWebViewActivity", ""+ mHistory.size());
		// Example: history [a, b] with back enabled removes b and shows a; with [a] alone, or back
		// disabled, the activity finishes.
		if (canGoBack() && mHistory.size() > 1) {
			mHistory.remove(mHistory.size()-1);
			mWebView.goBack();
		} else {
			finish();
		}
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 输入法弹出时平移窗口内容
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Resources are resolved by name through layout and id, so these names must exist in the
		// packaged resources.
		setContentView(layout("ln4_webview"));

		mWebView = (WebView) findViewById(id("ln4_webview_webview"));
		mTitleLayout = (RelativeLayout) findViewById(id("ln4_webview_title_layout"));
		mBackLayout= (RelativeLayout) findViewById(id("ln4_webview_back_layout"));
		mTitleTxt = (TextView) findViewById(id("ln4_webview_title_txt"));
		mBackIbtn = (ImageButton) findViewById(id("ln4_webview_back_ibtn"));
		mCloseIbtn = (ImageButton) findViewById(id("ln4_webview_close_ibtn"));
		mProgressBar = (ProgressBar) findViewById(id("ln4_webview_progress"));
		
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mBackIbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mCloseIbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);// 画面适应
		webSettings.setLoadWithOverviewMode(true);// 画面适应
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// 设置缓存
		webSettings.setAppCacheEnabled(true);
		// 设置缓存路径
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(dir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setSupportZoom(false);// 缩放
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 打开新窗口
		webSettings.setBuiltInZoomControls(false);// 缩放

		// Exposes every @JavascriptInterface method here to page scripts, e.g.
		// valrovanJS.setTitle("x").
		mWebView.addJavascriptInterface(this, "valrovanJS");// 添加Java与JS交互接口

		mWebView.requestFocus();
		mWebView.setWebChromeClient(new BaseWebChromeClient());
		mWebView.setWebViewClient(new BaseWebViewClient());
		// 关闭绘图缓存
		mWebView.setDrawingCacheEnabled(false);
		// Must run after mBackIbtn is found, since it hides that button.
		setCanGoBack(false);
	}
	
	@Override
	public void finish() {
		// Flag is set before super.finish so onBackPressed sees it right away.
		mFinished=true;
		super.finish();
	}
	
	public boolean isFinished() {
		return mFinished;
	}
	
	public boolean canGoBack() {
		return mCanGoBack;
	}
	
	protected void setCanGoBack(boolean canGoBack) {
		mCanGoBack=canGoBack;
		// Back button visibility always mirrors the flag.
		mBackIbtn.setVisibility(canGoBack?View.VISIBLE:View.GONE);
	}

	protected void setProgressEnable(boolean enable) {
		mProgressEnable = enable;
	}
	
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// 释放缓存
			mWebView.clearHistory();
			mWebView.clearCache(true);
			// The WebView is detached from its parent before destroy; mWebView is then nulled so
			// this block runs once.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (null != parent) {
				parent.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		mHistory.clear();
		super.onDestroy();
	}

}
