/*
 * A base for the SDK's activities that holds shared plumbing: resource lookup by name, a progress
 * dialog, error toasts, immersive full screen, and registration with ActivitysHelper for as long
 * as an activity lives. Its static methods carry the login-success chain. checkCert shows the
 * banner and reports the login. loginSuccess may then pass through a certification notice and
 * CertActivity. loginViewSuccess sends the success callback and may offer account binding. These
 * steps read shared state from ValroVanContext, such as the current user, init result, cert result
 * and login response.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.logic.CertNoticeManager;
import com.valrovan.official.logic.LoginSuccessViewManger;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.common.util2.FileUtils2;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ReflexUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.notifications.util.WindowUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.view.ProgressDialogUI;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements IBaseView{
	public static final int MESSAGE_WHAT = 0;
	private static String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Static, and replaced on every onCreate. Each new value is bound to the main looper, so all
	 * of them post to the same thread.
	 */
	public static Handler mainHandler;
	private ProgressDialogUI mProgressDialogUI;

	/**
	 * The parameter supplies the uid and account name that are reported, but the success view is
	 * built from ValroVanContext.currentUser. ValroVanContext.context must be an Activity, or the cast
	 * throws.
	 */
	public static void checkCert(UserBean autoLoginUser) {
		loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser);
		// The flag is set only after the banner has been requested.
		ValroVanContext.isLogin = true;

		// 渠道登陆接口
		JSONObject lnUidJson = new JSONObject();
		try {
			// A JSONException here is only printed, and the report below is still sent with
			// whatever was put.
			lnUidJson.put("ln_uid", autoLoginUser.getUnion_uid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Reported by method name through ReflexUtil: first "setLnUid" with the uid alone, then
		// "lnsdkLogin" with the full login details.
		ReflexUtil.getInstance((Activity)ValroVanContext.context).reportMethod("setLnUid", lnUidJson.toString());

		JSONObject channel_login = new JSONObject();
		try {
			channel_login.put("ln_uid", autoLoginUser.getUnion_uid());
			channel_login.put("uname", autoLoginUser.getAccount());
			channel_login.put("is_reg", ValroVanContext.is_reg);
			channel_login.put("account_type", ValroVanContext.account_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ReflexUtil.getInstance((Activity)ValroVanContext.context).reportMethod("lnsdkLogin", channel_login.toString());
	}

	/**
	 * 登录成功完成页面回调
	 * @param activity 当前的activity
	 */
	public static void loginSuccess(Activity activity, UserBean bean) {
		final Activity tempActivity = activity;
		final UserBean userBean = bean;
		ActivitysHelper.getInstance().close();
		LoginSuccessViewManger.getInstance().showLoginSuccessView(activity,userBean,false,3000L, new LoginSuccessView.Listener() {

			@Override
			public void closeListener() {
				// Its time is up: the banner leaves before any certification step.
				LoginSuccessViewManger.getInstance().removeLoginSuccessView(tempActivity);
				// Only a force_cert_status of 0 shows the certification notice. Any other value
				// goes straight to loginViewSuccess.
				if(ValroVanContext.certResult.getForce_cert_status() == 0) {
					CertNoticeManager.getInstance().showCertNotice(tempActivity, new CertNoticeManager.OnCloseListener() {

						@Override
						public void onAgree() {
							// Registered before CertActivity opens so its result can be handled.
							// If not running, or running and expired, the login succeeds. If
							// running and not expired, -107 and the message go to onLoginFailure.
							CertResult.setCertCallback(new CertResult.CertCallback() {

								@Override
								public void onClose(boolean isRunning, boolean isCertSuccessStatus, boolean isExpired, String msg) {
									if(isRunning) {
										if(isExpired) {
											loginViewSuccess(tempActivity,userBean);
										}else {
											CallbackHelper.onLoginFailure(-107,msg);
										}
									} else {
										loginViewSuccess(tempActivity, userBean);
									}
								}
							});

							if(ValroVanContext.loginResponse != null && ValroVanContext.initResultBean.isAntiAddiction) {
								// The last flag but one is current_time >= expire_time. For
								// example, current 100 and expire 100 give true, and current 90
								// and expire 100 give false.
								CertActivity.showCertUI(tempActivity, ValroVanContext.loginResponse.data.getCert_msg(),
										ValroVanContext.loginResponse.data.getCurrent_time(),
										ValroVanContext.loginResponse.data.getExpire_time(),
										ValroVanContext.loginResponse.data.getCurrent_time() >= ValroVanContext.loginResponse.data.getExpire_time() , false);
							}else {
								loginViewSuccess(tempActivity,userBean);
							}
						}

						// Closing the notice without agreeing reports neither success nor failure.
						@Override
						public void onClose() {

						}
					});
				} else {
					loginViewSuccess(tempActivity, userBean);
				}
			}

			@Override
			public void btnClickListener() {
				// Removes the banner and opens QuickLoginActivity instead of continuing the
				// certification path.
				LoginSuccessViewManger.getInstance().removeLoginSuccessView(tempActivity);
				QuickLoginActivity.startLogin(tempActivity);
			}
		});
	}

	/**
	 * The work is posted to the activity's UI thread, so the view changes run there whichever
	 * thread calls this. The success callback always fires first. After that, the bind banner
	 * shows only for an unbound user whose login type is not disabled by the init flags. For
	 * example, a guest with isShowGuestBind false returns right after the callback.
	 */
	static void loginViewSuccess(Activity activity,UserBean userBean){
		final Activity tempActivity = activity;
		final UserBean bean = userBean;
		tempActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginSuccessViewManger.getInstance().removeLoginSuccessView(tempActivity);
				CallbackHelper.onLoginSuccess(bean.getAccount(), bean.getUnion_uid(), bean.getLogin_token());
				if(!bean.isBind()){
					if(bean.getType() == UserBean.GUEST_LOGIN && !ValroVanContext.initResultBean.isShowGuestBind){
						return;
					}else if(bean.getType() == UserBean.SIMPLE_LOGIN && !ValroVanContext.initResultBean.isShowAccountBind){
						return;
					}
					// The bind banner uses 5000L and true. Both of its listeners remove it and
					// destroy the manager, and the button also opens BindActivity.
					LoginSuccessViewManger.getInstance().showLoginSuccessView(tempActivity,bean,true,5000L, new LoginSuccessView.Listener() {

						@Override
						public void closeListener() {
							LoginSuccessViewManger.getInstance().removeLoginSuccessView(tempActivity);
							LoginSuccessViewManger.getInstance().destroy();
						}

						@Override
						public void btnClickListener() {
							LoginSuccessViewManger.getInstance().removeLoginSuccessView(tempActivity);
							LoginSuccessViewManger.getInstance().destroy();
							Intent mIntent = new Intent(tempActivity, BindActivity.class);
							tempActivity.startActivity(mIntent);
						}
					});
				}
			}
		});
	}

	/**
	 * Creates the parent directories, then writes the view's drawing cache as a PNG. A null cache
	 * writes nothing, and failures are only logged.
	 */
	protected static void systemScreenshot(File imageFile,View view){
		FileUtils2.createParentDirs(imageFile.getAbsolutePath());
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (null != bitmap) {
			try {
				FileOutputStream out = new FileOutputStream(imageFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// 保存图片
				Log.e("保存截图-", "成功-"+out.toString());
			} catch (Exception e) {
				// 发生异常
				Log.e("保存截图-", "失败-"+e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each of these helpers turns a resource name into its id through ResourcesUtil, so layouts
	 * and views are looked up by name instead of by R constants.
	 */
	protected int anim(String name){
		return ResourcesUtil.get().getAnim(name);
	}
	protected int color(String name){
		return ResourcesUtil.get().getColor(name);
	}
	protected int drawable(String name){
		return ResourcesUtil.get().getDrawable(name);
	}
	protected int id(String name){
		return ResourcesUtil.get().getId(name);
	}
	protected int layout(String name){
		return ResourcesUtil.get().getLayout(name);
	}
	protected int style(String name){
		return ResourcesUtil.get().getStyle(name);
	}
	/**
	 * Returns the text of the named string resource, not its id.
	 */
	public String string(String name){
		return getString(ResourcesUtil.get().getString(name));
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	protected void systemCall(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	protected void systemCopy(String text) {
		ClipData clipData = ClipData.newPlainText("text", text);
		((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The locale is applied again so that a configuration change does not undo it.
		ResourcesUtil.get().setupLocale();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any subclass calls setContentView, which window features must precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowUtil.hideSystemBars(getWindow());
		mainHandler = new Handler(Looper.getMainLooper());
		ActivitysHelper.getInstance().addActivity(this);

		ResourcesUtil.get().setupLocale();

		mProgressDialogUI = new ProgressDialogUI(this);
		mProgressDialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		// The theme is chosen by the skin name in the init result, so initResultBean must already
		// be set.
		this.setTheme(ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));

		// In debug builds, logs every intent extra as a string, with null values shown as "". The
		// early returns only skip this logging, because it is the last step.
		if(LogUtil.Data.DEBUG) {
			Map<String, String> extras = new HashMap<>();
			Intent intent = getIntent();
			if (intent == null) {
				return;
			}
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				extras.put(key, value == null ? "" : value.toString());
			}
			LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", extras);
		}
	}


	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		// Immersive mode needs API 19. It is reapplied each time focus returns, because the system
		// can clear these flags.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			// immersive full screen
			this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the helper only tracks live activities.
		ActivitysHelper.getInstance().removeActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void quit() {
		this.finish();
	}



	@Override
	public void showError(final String error) {
		Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgressDialog() {
		mProgressDialogUI.show();
	}

	@Override
	public void hideProgressDialog() {
		// Dismisses only when the dialog exists and is showing, so extra calls do nothing.
		if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
			mProgressDialogUI.dismiss();
		}
	}

	public Context getContext() {
		return this;
	}

}
