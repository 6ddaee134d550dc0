package com.valrovan.sdk.jsbridge.reactive;

/**
 * Interface that exposes methods for JavaScript string to call native code in Java.
 * 用于Js调用本地Java的方法回调函数
 * 通过该方法把命令字参数和回调字段提交到webview中
 */
public interface IWebViewJavaScriptFunction {
	/**
	 * 通知系统调用指定字段的本地JAVA代码
	 */
	void onNativeMethods(String data);
}
