/*
 * Receives a JSON string from page JavaScript, logs it, parses it into a CallNativeRequest with
 * Gson and hands the result to RxUtil's post.
 */
package com.valrovan.sdk.jsbridge.reactive;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;

public class WebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {


	private static final String TAG = WebViewJavaScriptFunctionImpl.class.getSimpleName();

	@Override
	@JavascriptInterface
	public void onNativeMethods(String data) {
		Gson gson = new Gson();
		Log.d(TAG, "data:" + data);
		// Malformed JSON makes Gson throw here, so nothing is posted.
		CallNativeRequest call = gson.fromJson(data, CallNativeRequest.class);
		RxUtil.get().post(call);
	}

}
