/*
 * Fetches an OAID through an external library (classes w and v) and hands it out either by
 * blocking or by callback. initDuSdk configures the library once. requestOaidAsync and
 * requestOaidSync both go through requestOaid, which marks a request in flight and passes this
 * object to w.d. The result handler a() stores the value, clears the in-flight flag, releases a
 * one-shot latch and calls the most recently set callback.
 */
package com.valrovan.sdk.b.core;

import android.content.Context;

import cn.shuzilm.core.v;
import cn.shuzilm.core.w;

import com.valrovan.sdk.b.util.ConfigUtils;
import com.valrovan.sdk.b.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数盟 oaid 帮助类
 */
public class DuOaidHelper implements v {

	/**
	 * 数盟appKey 的配置键
	 */
	public static final String KEY_DU_APP_KEY = "LN_DEVICE_INFO_DU_APP_KEY";

	private boolean useSync = false;
	/**
	 * Count 1 and never reset: once a result or an interrupt releases it, every later
	 * requestOaidSync returns without waiting.
	 */
	private final CountDownLatch initLatch = new CountDownLatch(1);
	private final AtomicReference<String> oaidResult = new AtomicReference<>();

	private static final DuOaidHelper INSTANCE = new DuOaidHelper();

	public static DuOaidHelper getInstance() {
		return INSTANCE;
	}

	private boolean initialized = false;

	/**
	 * A null appKey is logged but initialisation still goes on; initialized is set only after the
	 * w.p calls complete.
	 */
	public void initDuSdk(Context context) {
		if (initialized) {
			return;
		}
		Logger.debug("数盟SDK 初始化");
		String duAppKey = ConfigUtils.getConfig(context, KEY_DU_APP_KEY);
		if (duAppKey == null) {
			Logger.error("数盟SDK appKey is null.");
		}
		w.m(context, duAppKey, false);
		w.p("pkglist", "1");//应用列表
		w.p("cdlmt", "1");//广告跟踪限制
		w.p("imei", "1");//IMEI
		w.p("wifi", "1");//WIFI
		w.p("storage", "1");//SD卡信息
		w.p("location", "1");//地理位置
		w.p("bluetooth", "1");//蓝牙
		initialized = true;

		w.h(context, "", "", true, new v() {
			@Override
			public void a(String s) {
				// 结果在此忽略
			}
		});
	}

	//是否正在获取数盟OAID
	private final AtomicBoolean isGettingOAID = new AtomicBoolean(false);

	/**
	 * 请求OAID
	 * @param isUseSync 是否获取OAID时 调用把线程阻塞
	 */
	private void requestOaid(Context context, boolean isUseSync) {
		this.useSync = isUseSync;
		isGettingOAID.set(true);
		w.d(context, this);
	}

	public interface DuOaidCallback {
		void onResult(String oaid);
	}

	private DuOaidCallback callback;

	/**
	 * 数盟的接口，异步方式返回 OAID
	 * 回调方式
	 */
	public void requestOaidAsync(Context context, DuOaidCallback callback) {
		// Replaces any earlier callback, so a caller arriving while a request is in flight still
		// gets the result from a(); a stored non-empty result is returned at once.
		Logger.error("request oaid by async");
		this.callback = callback;
		if (oaidResult.get() != null && !oaidResult.get().isEmpty()) {
			this.callback.onResult(oaidResult.get());
			return;
		}
		if (isGettingOAID.get()) {
			Logger.warn("isGettingIds is true,waiting........");
			return;
		}
		requestOaid(context, false);
	}

	/**
	 * 数盟的接口，同步方式返回OAID
	 * isUseSync = true
	 *
	 * @return 返回的OAID
	 */
	public String requestOaidSync(Context context) {
		Logger.error("request oaid by sync");
		// If no result arrives within 3000 ms, returns whatever is stored, which is null before
		// the first result; an interrupt instead stores "" and releases the latch.
		if (!isGettingOAID.get()) {
			requestOaid(context, true);
		} else {
			Logger.warn("isGettingIds is true,waiting........");
		}
		try {
			//最多等待3秒
			initLatch.await(3000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			initLatch.countDown();
			oaidResult.set("");
			isGettingOAID.set(false);
		}
		Logger.error("request oaid sync finish:" + oaidResult.get());
		return oaidResult.get();
	}


	/**
	 * Null and empty both become "", so oaidResult never holds null after a result;
	 * requestOaidAsync treats "" as not stored and asks again.
	 */
	@Override
	public void a(String oaid) {
		if (oaid == null || oaid.isEmpty()) {
			oaid = "";
		}
		oaidResult.set(oaid);
		isGettingOAID.set(false);
		Logger.debug("handler oaid = " + oaid + " , isUseSync =" + useSync);
		if (initLatch.getCount() > 0){
			initLatch.countDown();
		}
		if (callback != null) {
			callback.onResult(oaid);
		}
	}
}
