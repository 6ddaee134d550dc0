/*
 * Decorates another ThirdAssistPlatform by forwarding each abstract hook to it unchanged, so a
 * subclass can override only the calls it wants to change or observe. getTag and getBase are
 * final, so a wrapper always reports the wrapped platform's tag. reportMethod and invokeMethod are
 * not overridden and keep the inherited no-op, and onRequestPermissionsResult is overridden empty,
 * so those three never reach the wrapped platform.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public class ThirdAssistPlatformWrapper extends ThirdAssistPlatform {
	
	private ThirdAssistPlatform mBase;
	
	public ThirdAssistPlatformWrapper(ThirdAssistPlatform base){
		// Rejecting null here means every forwarding method can call mBase without a check.
		if(base==null){
			throw new NullPointerException("Base assist platform cannot be null");
		}
		mBase = base;
	}
	
	public final ThirdAssistPlatform getBase(){
		return mBase;
	}

	@Override
	public final String getTag() {
		return mBase.getTag();
	}

	@Override
	public void init(Activity act, Properties properties) {
		mBase.init(act, properties);
	}
	
	@Override
	public void onCreate(Activity act) {
		mBase.onCreate(act);
	}

	@Override
	public void onRestart(Activity act) {
		mBase.onRestart(act);
	}

	@Override
	public void onStart(Activity act) {
		mBase.onStart(act);
	}

	@Override
	public void onResume(Activity act) {
		mBase.onResume(act);
	}

	@Override
	public void onPause(Activity act) {
		mBase.onPause(act);
	}

	@Override
	public void onStop(Activity act) {
		mBase.onStop(act);
	}

	@Override
	public void onDestroy(Activity act) {
		mBase.onDestroy(act);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		mBase.onNewIntent(intent);
	}
	
	/**
	 * Parameters arrive as requestCode, resultCode and data, in the order of the abstract
	 * declaration.
	 */
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		mBase.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public void onLogin(Activity act,String... str) {
		mBase.onLogin(act,str);
	}

	@Override
	public void onLogout(Activity act,String... str) {
		mBase.onLogout(act,str);
	}

	@Override
	public void onPay(Activity act, JSONObject json) {
		mBase.onPay(act, json);
	}

	@Override
	public void onExit(Activity act) {
		mBase.onExit(act);
	}

	@Override
	public void onCollectData(Activity act, JSONObject json) {
		mBase.onCollectData(act, json);
	}

	//不转发给被包装的平台
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
