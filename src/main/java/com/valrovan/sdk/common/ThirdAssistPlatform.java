/*
 * Defines the contract for an assist platform that receives the host's Activity lifecycle,
 * intents, login, logout, pay, exit and data-collection events. Subclasses must implement every
 * abstract hook. onRequestPermissionsResult, reportMethod and invokeMethod are optional and do
 * nothing by default. The KEY_ and EVENT_ constants give shared string names and event codes.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public abstract class ThirdAssistPlatform {
	public static final String KEY_EVENT = "event";
	public static final String KEY_SERVERID = "server_id";
	public static final String KEY_ROLEID = "roleid";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_CREATETIME = "roleCreateTime";
	public static final String KEY_EXT = "ext";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_ORDERID = "order_id";

	public static final String EVENT_CREATE_ROLE = "1";//创建角色
	public static final String EVENT_LEVEL_UP = "2";//角色升级
	public static final String EVENT_ENTER_SERVER = "3";//进入游戏

	/**
	 * ThirdAssistPlatformWrapper makes this final and returns the wrapped platform's tag from it.
	 */
	public abstract String getTag();
	
	public abstract void init(Activity act,Properties properties);
	
	public abstract void onCreate(Activity act);
	public abstract void onRestart(Activity act);
	public abstract void onStart(Activity act);
	public abstract void onResume(Activity act);
	public abstract void onPause(Activity act);
	public abstract void onStop(Activity act);
	public abstract void onDestroy(Activity act);
	
	public abstract void onNewIntent(Intent intent);
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		
	}
	
	public abstract void onLogin(Activity act,String ...str);
	public abstract void onLogout(Activity act,String ...str);
	public abstract void onPay(Activity act,JSONObject json);
	public abstract void onExit(Activity act);
	public abstract void onCollectData(Activity act,JSONObject json);
	
	/**
	 * Default no-op, so a platform that ignores named reports or calls needs no override.
	 */
	public void reportMethod(Activity act,String name,String info){
		
	}
	
	public void invokeMethod(Activity act,String tag,String data){
		
	}
	
	
	
}
