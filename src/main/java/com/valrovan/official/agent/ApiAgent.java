/*
 * Routes the game's calls for init, login, charge, logout and exit into the manager classes and
 * SDK screens, keeping shared state in static ValroVanContext fields and the static curActivity.
 * valroVanInit has to run first: it stores the AppInfo settings, then starts InitialManager and
 * reports the result to the listener. Login and both charge methods read flags from the init
 * result. A disabled flag shows a notice and then reports a -102 failure; non-empty notice text is
 * shown first and the action runs when it closes; otherwise the action runs at once. Lifecycle
 * hooks show or remove the floating view only while isLogin is set.
 */
package com.valrovan.official.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.activity.QuickLoginActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.OrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * SDK facade that the game calls for lifecycle, init, login, pay, logout and exit. Shared state
 * lives in static ValroVanContext fields.
 */
@SuppressLint("NewApi")
public class ApiAgent {
	private static final String TAG = "ApiAgent";
	/**
	 * Set by valroVanLogout so that the next login goes straight to the quick login screen. It is
	 * cleared once used.
	 */
	private boolean isLogout = false;

	/**
	 * A single PayManager instance used for every order request made by showPay.
	 */
	private PayManager mPayManager = PayManager.getInstance();

	/**
	 * The role last passed to setRoleData; showPay sends its role id next to the caller's roleId,
	 * or an empty string if no role has been set.
	 */
	private GameRoleBean mGameRole;
	/**
	 * Static and overwritten by every valroVanInit and valroVanLogin call.
	 */
	public static Activity curActivity;

	public ApiAgent() {

	}

	public void onCreate(Activity context) {

	}

	public void onResume(Activity context) {
		if (ValroVanContext.isLogin) {
			FloatManager.getInstance(context).showFloat();
		}
	}

	public void onPause(Activity context) {
	}

	public void onDestroy(Activity context) {
		if (ValroVanContext.isLogin) {
			FloatManager.getInstance(context).removeFloat();
		}
	}

	public void onRestart(Activity context) {

	}

	public void onStart(Activity context) {
	}

	public void onStop(Activity context) {
		// Removes the float when logged in, and on every stop also calls stopAllHttpTask on
		// OkHttpAsyncTask, whether or not a user is logged in.
		if (ValroVanContext.isLogin) {
			FloatManager.getInstance(context).removeFloat();
			
		}
		OkHttpAsyncTask.stopAllHttpTask();
	}

	public void onNewIntent(Intent intent) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void valroVanInit(final Activity context, AppInfo info,
			final CallbackHelper.OnInitListener listener) {
		// A null context keeps the one stored earlier, but curActivity below is still set to it.
		if(context!=null) {
			ValroVanContext.context = context;
		}
		
		curActivity = context;
		
		ValroVanContext.appInfo = info;
		// info is read directly, so it must be non-null; the stored AppInfo is also what a later
		// login reuses to retry init.
		ValroVanContext.host = info.getHost();
		ValroVanContext.language = info.getLanguage();
		ValroVanContext.source_language = info.getSource_language();
		ValroVanContext.clound_game = info.getClound_game();
		// Message texts are loaded before init starts, so the notices and failure messages used
		// later are in place.
		Constant.Message.init();
		InitialManager.getInstance(context).init(context,
				new IResponse<InitializeResponse>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(InitializeResponse response) {
						// The listener is optional; with null, the init result is not reported.
						if (listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onError(ValroVanException e) {
						if (listener != null) {
							listener.onFailure(e.getErrorCode(), e.getMessage());
						}
					}
				});
	}

	public void valroVanLogin(final Activity context, final boolean isNotAutoLogin) {
		curActivity = context;

		if (ValroVanContext.isInitSucc()) {
			// If the server has turned login off, its notice is shown and login fails with -102
			// once the dialog closes.
			if (!ValroVanContext.initResultBean.is_login) {
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.LOGIN_DISABLE_TITLE,
						ValroVanContext.initResultBean.login_notice,
						new NoticeDialogActivity.OnCloseListener() {
							@Override
							public void onClose() {
								CallbackHelper
										.onLoginFailure(
												-102,
												Constant.Message.LOGIN_DISABLE_MESSAGE);
							}
						});
			} else if (!StringUtils
					.isEmpty(ValroVanContext.initResultBean.login_notice)) {
				// show notice
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.BULLETIN,
						ValroVanContext.initResultBean.login_notice,
						new NoticeDialogActivity.OnCloseListener() {
							@Override
							public void onClose() {
								doLogin(context, isNotAutoLogin);
							}
						});
			} else {
				doLogin(context, isNotAutoLogin);
			}
		} else if (!ValroVanContext.isInitSucc()) {
			if (ValroVanContext.appInfo == null) {
				CallbackHelper.onLoginFailure(-104,
						Constant.Message.INIT_NULL);
			} else {
				// This retry reuses the stored AppInfo, so valroVanInit must have been called once
				// before. Without that, the -104 INIT_NULL branch is taken.
				valroVanInit(context, ValroVanContext.appInfo, new CallbackHelper.OnInitListener() {
					@Override
					public void onSuccess() {
						doLogin(context, isNotAutoLogin);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The init error code is discarded and the failure is reported as -104
						// with LOGIN_INIT_FAIL.
						CallbackHelper.onLoginFailure(
								-104,
								Constant.Message.LOGIN_INIT_FAIL);
					}
				});
			}
		}
	}

	/**
	 * Picks one login path. Right after a logout it opens quick login. When clound_game is "2" it
	 * does a guest login. When an auto-login user exists and isNotAutoLogin is false, it
	 * auto-logins, either silently or through AutoLoginActivity. Otherwise it opens IndexActivity.
	 * clound_game must be non-null here.
	 */
	private void doLogin(Activity context, boolean isNotAutoLogin) {
		if (isLogout) {
			QuickLoginActivity.startLogin(context);
			// Cleared at once, so only the first login after a logout takes the quick login path.
			isLogout = false;
		} 
		
		else if (ValroVanContext.clound_game.equalsIgnoreCase("2")) {// 云游戏
			UserManager.getInstance(context).doGuestLogin(context,
					new IResponse<UserBean>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onError(ValroVanException e) {
							Toast.makeText(context, e.getMessage(),
									Toast.LENGTH_SHORT).show();
							CallbackHelper.onLoginFailure(e.getErrorCode(),
									e.getMessage());
						}

						@Override
						public void onComplete(UserBean response) {
							CallbackHelper.onLoginSuccess(
									response.getAccount(),
									response.getUnion_uid(),
									response.getLogin_token());
							// isLogin is set only after the success callback, and from then on the
							// lifecycle hooks manage the float.
							ValroVanContext.isLogin = true;
						}
					});
		} else {
			if (UserManager.getInstance(context).isAutoLogin(context)
					&& !isNotAutoLogin) {

				// A login_sec of 0 means a silent auto login here; any other value hands the work
				// to AutoLoginActivity.
				if (ValroVanContext.isInitSucc()
						&& ValroVanContext.initResultBean.login_sec == 0) {
					UserBean user = UserManager.getInstance(context)
							.getAutoLoginUser(context);
					UserManager.getInstance(context).doAutoLogin(context, user,
							new IResponse<UserBean>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onError(ValroVanException e) {
									Toast.makeText(
											context.getApplicationContext(),
											e.getMessage(), Toast.LENGTH_SHORT)
											.show();
									// failed
									LoginActivity.startLogin(context, false);
								}

								@Override
								public void onComplete(UserBean response) {
									FloatManager.getInstance(context)
											.showFloat();

									BaseActivity.checkCert(response);
								}
							});
				} else {
					AutoLoginActivity.startAutoLogin(context);
				}
			} else {
				IndexActivity.startIndex(context, false);
			}
		}
	}

	public void valroVanCharge(final Context context, String orderId,
			String goodName, long amount, String roleId,
			String roleName, String strExtraData2, boolean isFixed,
			String strExtraData, final CallbackHelper.OnChargeListener onChargeListener) {
		// The listener is stored before any check, so the -102 from a disabled-pay dialog reaches
		// the caller. The rest only runs when init has succeeded.
		CallbackHelper.setOnChargeListener(onChargeListener);
		if (ValroVanContext.isInitSucc()) {
			if (!ValroVanContext.initResultBean.is_pay) {
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.PAY_DISABLE_TITLE,
						ValroVanContext.initResultBean.pay_notice,
						new NoticeDialogActivity.OnCloseListener() {
							@Override
							public void onClose() {
								// Pay disabled by the server is reported through the charge failure
								// callback with -102.
								CallbackHelper
										.onChargeFailure(
												-102,
												Constant.Message.PAY_DISABLE_MESSAGE);
							}
						});
			} else if (!StringUtils
					.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.BULLETIN,
						ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener(){
							@Override
							public void onClose() {
								showPay( context, orderId,goodName,amount,roleId,roleName,strExtraData2,isFixed,strExtraData,onChargeListener);
							}});
			} else {
				showPay(  context,  orderId,
						 goodName,
						 amount,
						  roleId,
						 roleName,
						 strExtraData2,
						 isFixed,
						strExtraData,
						 onChargeListener) ;
			}
		}

	}

	/**
	 * Opens the web pay page straight from the caller's url and script, with no order request to
	 * the server.
	 */
	public void valroVanCharge(final Context context, String url, String js,
			final long amount, final CallbackHelper.OnChargeListener onChargeListener) {
		CallbackHelper.setOnChargeListener(onChargeListener);
		if (ValroVanContext.isInitSucc()) {
			if (!ValroVanContext.initResultBean.is_pay) {
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.PAY_DISABLE_TITLE,
						ValroVanContext.initResultBean.pay_notice,
						new NoticeDialogActivity.OnCloseListener() {
							@Override
							public void onClose() {
								CallbackHelper
										.onChargeFailure(
												-102,
												Constant.Message.PAY_DISABLE_MESSAGE);
							}
						});
			} else if (!StringUtils
					.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
				NoticeDialogActivity.showNoticeDialog(context,
						Constant.Message.BULLETIN,
						ValroVanContext.initResultBean.pay_notice,
						new NoticeDialogActivity.OnCloseListener() {
							@Override
							public void onClose() {
								PyWebViewActivity.startPay(context, url, js,
										amount);
							}
						});
			} else {
				PyWebViewActivity.startPay(context, url, js, amount);
			}
		}
	}

	/**
	 * Only forwards to the exit listener, if one was given.
	 */
	public void ValroVanExit(Activity context, CallbackHelper.OnExitListener mExitListener) {
		if(mExitListener!=null) {
			mExitListener.onGameExit();
		}
	}

	private void showPay(final Context context, String orderId,
			String goodName, final long amount, String roleId,
			String roleName, String strExtraData2, boolean isFixed,
			String strExtraData, final CallbackHelper.OnChargeListener onChargeListener) {
		// A logged-in user is required; without one the method returns before any order request
		// and fires no callback.
		if (ValroVanContext.currentUser == null) {
			return;
		}

		String rId = (mGameRole == null ? "" : mGameRole.getRoleid());
		mPayManager.doWebOrderRequest(context, orderId, goodName, amount,
				roleId, rId, roleName, strExtraData2, strExtraData,
				new IResponse<OrderResponse>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onError(ValroVanException e) {
						// Every order error is reported as -102, keeping only the exception
						// message.
						CallbackHelper.onChargeFailure(
								-102,
								e.getMessage());
					}

					@Override
					public void onComplete(OrderResponse response) {
						// The order response supplies the pay page URL and script, which are
						// opened together with the requested amount.
						PyWebViewActivity.startPay(context,
								response.data.getUrl(),
								response.data.getHackjs(), amount);
					}
				});
	}

	public void setRoleData(Context context, GameRoleBean gameRole) {
		this.mGameRole = gameRole;
	}

	/**
	 * 注销用户
	 */
	public void valroVanLogout(Activity context) {
		// Set before the logout call, so the next valroVanLogin goes to the quick login screen.
		isLogout = true;
		UserManager.getInstance(context).logoutUser(context,
				ValroVanContext.currentUser);
		CallbackHelper.onLogoutSuccess();
	}

}
