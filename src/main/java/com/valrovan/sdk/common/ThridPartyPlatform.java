/*
 * Base class for a channel SDK adapter. Subclasses implement init, the Activity lifecycle hooks,
 * login, payment parsing, logout, exit, role reporting and the login parameters, while the base
 * supplies the shared flows. orderAndPay stores the payload as valroVanPayParams and hands off to
 * parseOrderAndPay, turning any exception into a -203 charge failure. After a channel login, a
 * subclass calls doFusionSdkLogin, which builds a LoginRequest and sends it with OkHttpAsyncTask.
 * On success it writes the account, tokens and a new loginId into DeviceState before notifying
 * CallbackHandler.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.valrovan.sdk.agent.CallbackDispatcher;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThridPartyPlatform {
	
	public static final String ORDER_ID = "order_id";
	public static final String GOLD = "gold";
	public static final String CONFIG = "config";
	public static final String ACCOUNT = "account";
	public static final String TOKEN = "token";
	public static final String NOTIFY_URL = "notify_url";
	public static final String ORDER_NAME = "order_name";
	public static final String UID = "uid";
	public static final String UNIT = "unit";
	public static final String RATIO = "ratio";
	public static final String EXT = "ext";
	public static final String CP_ORDER_ID = "cp_orderId";
	public static final String CP_GOOD_NAME = "cp_goodName";
	public static final String CP_AMOUNT = "cp_amount";
	public static final String CP_EXT = "cp_extension";
	public static final String PAY_NOTICE = "pay_notice";
	public static final String CP_ROLE_NAME = "cp_roleName";
	public static final String CP_ROLE_LEVEL = "cp_rolelevel";
	public static final String CP_IS_FIXED = "cp_isFixed";
	public static final String CP_SERVER_NO = "cp_serverNo";
	public static final String CP_NOTIFY_URL = "cp_notify_url";
	
	
	/**
	 * Holds the params of the latest non-null payload passed to orderAndPay; parseOrderAndPay
	 * implementations can read it, and it is public and mutable.
	 */
	public ValroVanPayParams valroVanPayParams;

	/**
	 * Default answers true at once on the calling thread, and a null callback is ignored. Override
	 * when the channel checks real-name status before charging.
	 */
	public void isRealNameAndCanCharge(ICanCharge aCharge) {
		if(aCharge == null)return;
		aCharge.isRealNameAndCanCharge(true);
	}
	
	public interface ICanCharge {
		void isRealNameAndCanCharge(boolean isRealNameAndCanCharge);
	}
	
	/**
	 * 
	 * @param act Activity
	 * @param properties 配置文件
	 * @Summary 初始化你的渠道SDK
	 */
	public abstract void init(final Activity act,Properties properties,CallbackHandler.OnInitListener listener);
	
	/**
	 * 备注（扩展信息）
	 * @return
	 */
	public String getAdverExt(){
		// Whatever this returns is sent as adverExt in every fusion login request built by
		// getLoginRequest.
		return "";
	}
	
	/**
	 * 渠道来源
	 * @return
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public String getChannelAdver(){
		return "";
	}
	/**
	 * 渠道登录
	 * @return
	 */
	protected String getLoginChannal(){
		// Sent as login_channel in getLoginRequest.
		return "";
	}
	
	/*-----------------------------------------------------------------------------------------------------------*/
	//以下生命周期管理请在合适的回调地方添加
	/*-----------------------------------------------------------------------------------------------------------*/

	/**
	 * @param act 传入各自的Activity，注意区分Activity和Application
	 * @Summary 在你创建的Activity的onCreate方法中调用本方法
	 */
	public abstract void onCreate(final Activity act);
	
	/**
	 * 
	 * @param act 
	 * @Summary 在你创建的Activity的onRestart方法中调用本方法
	 */
	public abstract void onRestart(final Activity act);
	
	/**
	 * 
	 * @param act
	 * @Summary 在你创建的Activity的onStart方法中调用本方法
	 */
	public abstract void onStart(final Activity act);
	
	/**
	 * 
	 * @param act
	 * @Summary 在你创建的Activity的onResume方法中调用本方法
	 */
	public abstract void onResume(final Activity act);
	
	/**
	 * 
	 * @param act
	 * @Summary 在你创建的Activity的onPause方法中调用本方法
	 */
	public abstract void onPause(final Activity act);
	
	/**
	 * 
	 * @param act
	 * @Summary 在你创建的Activity的onStop方法中调用本方法
	 */
	public abstract void onStop(final Activity act);
	
	/**
	 * 
	 * @param act
	 * @Summary 在你创建的Activity的onDestroy方法中调用本方法
	 */
	public abstract void onDestroy(final Activity act);
	
	/**
	 * 
	 * @param intent
	 * @Summary 在你创建的Activity的onNewIntent方法中调用本方法
	 */
	public abstract void onNewIntent(final Intent intent);
	
	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @Summary 在你创建的Activity的onActivityResult方法中调用本方法
	 */
	public abstract void onActivityResult(int requestCode, int resultCode, final Intent data);
	
	/**
	 * 权限申请结果
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}
	/*-----------------------------------------------------------------------------------------------------------*/
	//以上生命周期管理请在合适的回调地方添加
	/*-----------------------------------------------------------------------------------------------------------*/
	
	
	
	/*-----------------------------------------------------------------------------------------------------------*/
	//以下渠道相应的接口处理最所有渠道都要根据自己的渠道要求修改
	/*-----------------------------------------------------------------------------------------------------------*/

	/**
	 * 
	 * @param act
	 * @summary 渠道登录（必须处理） 
	 */
	public abstract void login(final Activity act);
	
	
	/**
	 * Called by orderAndPay after valroVanPayParams is refreshed. jsonObject may be null, and
	 * anything this throws becomes a -203 failure on the listener.
	 */
	protected abstract void parseOrderAndPay(final Context context ,final JsonObject jsonObject,final CallbackHandler.OnChargeListener mOnChargeListener);
	
	/**
	 * 
	 * @param context
	 * @param jsonObject 支付参数
	 * @param mOnChargeListener 支付结果回调
	 * @Summary 渠道支付
	 */ 
	
	public void orderAndPay(final Context context, final JsonObject jsonObject, final CallbackHandler.OnChargeListener mOnChargeListener){
		//jsonObject  渠道需要的数据
		try {
			// valroVanPayParams is replaced only for a non-null payload. A null payload leaves the
			// previous order's params in place.
			if(jsonObject != null){
				valroVanPayParams = new ValroVanPayParams(jsonObject);
			}
			parseOrderAndPay(context, jsonObject, mOnChargeListener);
		} catch (Exception e1) {
			// With a null listener the exception is dropped without printing, and the caller gets
			// no signal.
			if(mOnChargeListener != null){
				mOnChargeListener.onFailure(-203, SdkSettings.StringResources.orderFailMessage);
				e1.printStackTrace();
			}
		}
		
	
	}

	/**
	 * Returns defaultValue on any failure, including a null value, which URLDecoder rejects with
	 * an exception. Example: "a+b%26c" decodes to "a b&c".
	 */
	protected String urldecode(String value, String defaultValue) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Uses form encoding, so "a b&c" becomes "a+b%26c"; on failure the input comes back unchanged.
	 */
	protected String urlencode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
	}
	
	/**
	 * @param act
	 * @summary 渠道退出（必须处理，没有就空的实现）
	 */
	public abstract void logout(final Activity act);

	
	/**
	 * @param act
	 * @param callback 回调退出
	 * @summary 退出SDK
	 */
	public abstract void exit(final Activity act, final CallbackHandler.OnExitListener callback);

	
	
	/**
	 * 
	 * @param dto 游戏角色信息
	 * @Summary 角色信息上报
	 */
	public abstract void setRoleData(final Context context, final GameRoleBean dto);
	
	/**
	 * The returned object is serialized into the request's info field; a JSONException yields an
	 * empty object instead of aborting the login.
	 */
	protected abstract JSONObject getLoginParam(final String ...str) throws JSONException;
	
	/**
	 * Shorthand for the full overload with the waiting dialog on and no extra callback.
	 */
	protected void doFusionSdkLogin(final Activity act, final String ...str){
		doFusionSdkLogin(act, true, null, str);
	}
	
	/**
	 * These deprecated overloads fill in the missing argument: the dialog flag defaults to true
	 * and the callback to null.
	 */
	@Deprecated
	protected void doFusionSdkLogin(final Activity act, final boolean showWaitingDialog, final String ...str){
		doFusionSdkLogin(act, showWaitingDialog, null,str);
	}
	
	@Deprecated
	protected void doFusionSdkLogin(final Activity act, final RequestCallback<LoginResponse> callback, final String ...str){
		doFusionSdkLogin(act, true, callback,str);
	}
	
	/**
	 * @param act 当前Activity
	 * @summary 渠道登录成功后，向融合服务器发起登录请求
	 */
	protected void doFusionSdkLogin(final Activity act, final boolean showWaitingDialog, final RequestCallback<LoginResponse> callback, final String ...str){
		
		try {
			// The clientEvent report runs before the request, and its failure is only printed, so
			// login always proceeds.
			AssistSdkManager.getInstance(act).reportMethod(act, "clientEvent", "{\"event\":\"channel_sdk_login_succ\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		
		
		
		// isLoggedIn is true only while the request is pending: both the error and the completion
		// callbacks set it back to false.
		DeviceState.isLoggedIn = true;
		OkHttpAsyncTask<LoginResponse> task = new OkHttpAsyncTask<LoginResponse>( new RequestCallback<LoginResponse>() {
			@Override
			public void onError(ValroVanFusionException e) {
				// The caller's callback is told first, then the global login-failure listener with
				// the same code and message.
				DeviceState.isLoggedIn = false;
				if(callback!=null){
					callback.onError(e);
				}
				CallbackHandler.onLoginFailure(e.getErrorCode(), e.getMessage());
			}

			@Override
			public void onStart() {
				if(callback!=null){
					callback.onStart();
				}
			}

			@Override
			public void onComplete(LoginResponse response) {
				DeviceState.isLoggedIn = false;
				// These DeviceState fields receive the login response: unionUid gets union_uid,
				// loginToken gets login_token.
				DeviceState.unionUid = response.data.getUnion_uid();
				DeviceState.loginToken = response.data.getLogin_token();
				DeviceState.account = response.data.getAccount();
				DeviceState.ipInfo = response.data.getIp_info();
				DeviceState.fuUid = response.data.getFu_uid();

				Date dt=new Date();
				// The pattern yields 17 digits (4+2+2+2+2+2+3), so loginId is 17 digits, "RD" and
				// 6 digits, 25 characters in all.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
				String timestamp = sdf.format(dt);

		    	      Random rd=new Random();
		    	      // ran_salt is always six digits, from 100000 to 999999. loginId then looks
		    	      // like "20240101093000123RD482913".
		    	      int ran_salt=(int)((Math.random()*9+1)*100000);
		    	      

		    	      
		    	      //时间戳加随机数作为本次登录的流水号
		    	      DeviceState.loginId = timestamp + "RD" +String.valueOf(ran_salt);
		    	      
				// The uid set goes to assist platforms under "setUid". Each report has its own
				// try, so a failure cannot stop the later report or the success callbacks.
				JSONObject obj = new JSONObject();
				try {
					obj.put("fu_uid", response.data.getFu_uid());
					obj.put("ln_uid", response.data.getUnion_uid());
					obj.put("ouid", response.data.getOuid());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					AssistSdkManager.getInstance(act).reportMethod(act, "setUid", obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The fusionLogin payload repeats the three ids and adds platform, registration
				// flag and registration time.
				JSONObject loginObj = new JSONObject();
				try {
					loginObj.put("fu_uid", response.data.getFu_uid());
					loginObj.put("ln_uid", response.data.getUnion_uid());
					loginObj.put("ouid", response.data.getOuid());

					loginObj.put("platform", Integer.valueOf(response.data.getApp_type()));
					loginObj.put("is_reg", Integer.valueOf(response.data.getIs_new_user()));
					loginObj.put("reg_time", Integer.valueOf(response.data.getReg_time()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					AssistSdkManager.getInstance(act).reportMethod(act, "fusionLogin", loginObj.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			
				// The caller's callback runs before the global login-success listener, and both
				// see DeviceState already updated.
				if(callback!=null){
					callback.onComplete(response);
				}
				CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getLogin_token());
				
			}
		}, LoginResponse.class, act,showWaitingDialog);
		// Applied before execute, so the setting is in place when the task starts.
		task.setCancelAble(showWaitingDialog);
		task.execute(getLoginRequest(act,str));
		
	}

	/**
	 * Combines the subclass's login params with shared state: the access token from
	 * DeviceState.initResult, which must be non-null here, plus the app key and versions, network
	 * type, a millisecond timestamp, and channel and device extras. The API path is fixed to
	 * /sdk/user/login.
	 */
	protected LoginRequest getLoginRequest(final Context context, final String... str){
		JSONObject jsonObject;
		try {
			jsonObject = getLoginParam(str);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAccess_token(DeviceState.initResult.getAccessToken());
		loginRequest.setApiUrl("/sdk/user/login");
		loginRequest.setAppsecret(DeviceState.fusionAppKey);
		loginRequest.setInfo(jsonObject.toString());
		loginRequest.setLogin_channel(getLoginChannal());
		loginRequest.setNetwork(DeviceUtil.getNetworkTypeName(context));
		loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
		loginRequest.setVersion(SdkSettings.version);
		loginRequest.setVer(DeviceState.fusionVersion);
		loginRequest.setAdverExt(getAdverExt());
		loginRequest.setChannelExtData(channelExtData(context));
		loginRequest.setOther(NetMsgHandler.getDeviceOtherInfo(context));
		return loginRequest;
	}

	/**
	 * Both asset files load into one Properties, so a key in ln_version.properties overrides the
	 * same key from channel.properties. If channel.properties cannot be opened, the second file is
	 * skipped too. With ln_channel absent the result is {"ad_channel":"unknown"}; with
	 * ln_channel=abc it is {"ad_channel":"abc"}.
	 */
	public String channelExtData(final Context context) {

		Properties properties = new Properties();

		try {
			InputStream in = context.getAssets().open("channel.properties");
			properties.load(in);
			in.close();
			in = context.getAssets().open("ln_version.properties");
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "{\"ad_channel\":\"" + properties.getProperty("ln_channel", "unknown") + "\"}";

	}

	/**
	 * @param act
	 * @return
	 * @summary 获取Activity所属App的名称
	 */
	protected String getApplicationName(final Context act) {
		String applicationName;

		// Falls back to the SDK's default app name when the package manager does not know this
		// package.
		try {
			PackageManager pm = act.getApplicationContext().getPackageManager();

			ApplicationInfo applicationInfo = pm.getApplicationInfo(act.getPackageName(), 0);

			applicationName = (String) pm.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			// 工程错误：应用名不存在
			applicationName = SdkSettings.StringResources.defaultAppName;
		}

		return applicationName;
	}


	/**
	 * 屏幕旋转
	 */
	public void onConfigurationChanged(Configuration newConfig){}
	
	/**
	 * 屏幕旋转保存状态
	 */
	public void onSaveInstanceState(Bundle outState){}

	/**
	 * No-op by default; the listener is never called unless a subclass overrides this.
	 */
	public void verifiMobile(Context context, CallbackHandler.OnVerifiMobileListener mOnVerifiMobileListener) {
		
	}

	/**
	 * Only "hasUserCenter" is handled here, and any other name returns null. Override to add
	 * channel-specific calls.
	 */
	public Object invokeMethod(Activity currentActivity, String name, String param) {
		if("hasUserCenter".equals(name)){
			return hasUserCenter(name);
		}
		return null;
	}
	
	/**
	 * Reports "0" twice: once through CallbackDispatcher, with isHasUserCenter set to "0" under
	 * the given function name, and once as the return value.
	 */
	public String hasUserCenter(String function) {
		//渠道自色有用户中心返回 1 ，否则返回  0
		JSONObject json = new JSONObject();
		try {
			json.put("isHasUserCenter", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CallbackDispatcher.compatCallback("valrovan", "SdkAgent", function, json);
		return "0";
		
	}

	public String getJsonInfo() {
		return "";
	}
	
}
