/*
 * Adapts the official Api to the ThridPartyPlatform contract that the SDK layer calls. init builds
 * an AppInfo from the given properties and DeviceState, starts the Api and registers a user
 * listener that passes login, login-failure and logout events on to CallbackHandler. Login,
 * logout, exit, charge and lifecycle calls reach the Api only once init has set mApi. setRoleData
 * can also start a timed online-time upload whose replies may show the real-name screen or force
 * the game to close. The QR flow shares mGameExt: invokeMethod or a scan method sets it and
 * launches the scanner, and onActivityResult later sends it with the scanned code.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.GetPcLoginCodeResponse;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.logic.OnlineUploader;
import com.valrovan.sdk.logic.UploadTimerTask;
import com.valrovan.sdk.logic.LoginQrManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.tracecheck.TraceCheckSdk;
import com.valrovan.sdk.tracecheck.model.LogType;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanPlatform extends ThridPartyPlatform {
    /**
     * Set by scan (raw ext), by scanWithSerZone and by getPcLoginCode (a joined string), and read
     * when a scanned code is verified, so the last of these calls decides what is sent; null is
     * sent as an empty string.
     */
    String mGameExt;
    /**
     * Stored by init; foreExit and the real-name screen in isRealNameAndCanCharge use it, so both
     * depend on init having run.
     */
    Activity mActivity;
    /**
     * Null until init runs; while it is null the forwarding methods skip the Api call, and exit
     * reports a game exit instead.
     */
    protected Api mApi;
    private static final String TAG = "ValroVanPlatform";

    /**
     * Request code that links the scanner launch in scan and scanWithSerZone to the check in
     * getDataForResult.
     */
    private static final int JUMP_TO_PERMISSION_ACTIVITY_CODE = 10086;

    /**
     * Rebuilt for each non-null scan result before the verify request is sent.
     */
    private JSONObject mSdkExt;

    @Override
    public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener initListener) {
        mApi = Api.getInstance();
        mActivity = activity;
        // A missing ln_appid, ln_appkey or ln_fusion_ver key reaches AppInfo as null, since
        // Properties.getProperty returns null for absent keys.
        AppInfo app_info=new AppInfo();
        app_info.setAppId(properties.getProperty("ln_appid"));
        app_info.setAppSeceret(properties.getProperty("ln_appkey"));
        app_info.setAdVer(properties.getProperty("ln_fusion_ver"));
        app_info.setHost(DeviceState.host);
        app_info.setLanguage(DeviceState.lang);
        app_info.setClound_game(DeviceState.cloudGame);
        // The outcome reaches the game only through initListener; a null listener is allowed, and
        // then the outcome is dropped.
        mApi.valroVanInit(activity, app_info, new CallbackHelper.OnInitListener(){

            @Override
            public void onFailure(int i, String s) {
                if (null != initListener) {
                    initListener.onFailure(i, s);
                }
            }

            @Override
            public void onSuccess() {
                // The anti-addiction flag is copied before the game is told init succeeded, so
                // later checks already see the flag. Non-repackaged builds have no fusion init
                // result, so there it stays off.
                ValroVanContext.initResultBean.isAntiAddiction = DeviceState.initResult != null && DeviceState.initResult.isAntiAddiction();
                if (null != initListener) {
                    initListener.onSuccess();
                }
            }
        });
        // Registered right after valroVanInit is called, without waiting for its result, so user
        // events can be forwarded as soon as the Api sends them.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener(){

            @Override
            public void onLoginSuccess(String account, String union_uid, String login_token) {
                // Repackaged builds send the three credentials to doFusionSdkLogin in the order
                // account, union_uid, login_token, which is the order getLoginParam reads as
                // params[0..2]; only the other branch calls CallbackHandler.onLoginSuccess here.
                if (SdkAgent.isRepackaged()) {
                    doFusionSdkLogin(activity, true, new RequestCallback<LoginResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ValroVanFusionException e) {

                        }

                        @Override
                        public void onComplete(LoginResponse response) {
                            response.data.getIs_new_user();
                        }
                    }, account, union_uid, login_token);
                } else {
                    CallbackHandler.onLoginSuccess(account, union_uid, login_token);
                }
            }

            @Override
            public void onLoginFailure(int i, String s) {
                CallbackHandler.onLoginFailure(i,s);
            }

            @Override
            public void onLogout() {
                CallbackHandler.onLogoutSuccess();
            }

        });
    }

    /**
     * Needs at least three params or it throws ArrayIndexOutOfBoundsException; for example
     * ("a","u","t") gives {"account":"a","union_uid":"u","login_token":"t"}.
     */
    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject extendJson = new JSONObject();
        extendJson.put("account",params[0]);
        extendJson.put("union_uid",params[1]);
        extendJson.put("login_token",params[2]);
        return  extendJson;
    }

    @Override
    public void login(Activity activity) {
        if(mApi!=null)mApi.valroVanLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        if(mApi!=null)mApi.valroVanLogout(activity);
    }


    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        // With an Api, the Api decides between channel exit and game exit; without one, the game
        // exit path runs so the game can still close.
        if(mApi!=null)
        mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
            @Override
            public void onChannelExit() {
                if (null != onExitListener) onExitListener.onChannelExit();
            }

            @Override
            public void onGameExit() {
                if (null != onExitListener) onExitListener.onGameExit();
            }
        });
        else if (null != onExitListener) {
            onExitListener.onGameExit();
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        if(mApi!=null)mApi.onActivityResult(i,i1,intent);
        // The QR result is handled with DeviceState.currentActivity rather than an activity passed
        // in, so that field must point to a live activity when the scanner returns.
        getDataForResult(DeviceState.currentActivity, i, i1, intent);
    }

    @Override
    public void onCreate(Activity activity) {
        if(mApi!=null)mApi.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if(mApi!=null)mApi.onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if(mApi!=null)mApi.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if(mApi!=null)mApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if(mApi!=null)mApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if(mApi!=null)mApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if(mApi!=null)mApi.onStop(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if(mApi!=null)mApi.onNewIntent(intent);
    }

    @Override
    public void setRoleData(Context context, final GameRoleBean gameRoleBean) {
        // Copies the twelve role fields into the official bean type that the Api accepts; without
        // an Api, nothing is reported.
        if (mApi != null) {
            com.valrovan.official.vo.GameRoleBean gameRoleBean_new = new com.valrovan.official.vo.GameRoleBean();
            gameRoleBean_new.setBalance(gameRoleBean.getBalance());
            gameRoleBean_new.setChannel(gameRoleBean.getChannel());
            gameRoleBean_new.setLevel(gameRoleBean.getLevel());
            gameRoleBean_new.setMount(gameRoleBean.getMount());
            gameRoleBean_new.setPartyname(gameRoleBean.getPartyname());
            gameRoleBean_new.setRoleid(gameRoleBean.getRoleid());
            gameRoleBean_new.setRolename(gameRoleBean.getRolename());
            gameRoleBean_new.setServer_id(gameRoleBean.getServer_id());
            gameRoleBean_new.setSex(gameRoleBean.getSex());
            gameRoleBean_new.setSword(gameRoleBean.getSword());
            gameRoleBean_new.setType(gameRoleBean.getType());
            gameRoleBean_new.setVip(gameRoleBean.getVip());

            mApi.setRoleData(context, gameRoleBean_new);
        }
        // Type "3" starts the periodic online-time upload. This runs even when mApi is null, and
        // it casts context to Activity, so the caller must pass an Activity. The upload period
        // and the uploads need the fusion init result, which non-repackaged builds do not have.
        if ("3".equals(gameRoleBean.getType()) && DeviceState.initResult != null) {
            final Context context_final = context;
            // The alive value from the init result is passed as the timer setting; on each tick,
            // uploadTime goes to uploadOnline along with the role id, server id and channel.
            UploadTimerTask.start((Activity) context, DeviceState.initResult.getAlive(), new OnlineUploader.UploadTimeListener() {
                @Override
                public void uploadTime(final long uploadTime) {
                    OnlineUploader.getInstance().uploadOnline(context_final, new RequestCallback<UploadOnlineResponse>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ValroVanFusionException e) {

                        }

                        @Override
                        public void onComplete(UploadOnlineResponse uploadOnlineResponse) {
                            Log.i(TAG, "t.data.current_time = " + uploadOnlineResponse.data.current_time);
                            Log.i(TAG, "t.data.online_time = " + uploadOnlineResponse.data.online_time);
                            Log.i(TAG, "t.data.limit_time = " + uploadOnlineResponse.data.limit_time);
                            Log.i(TAG, "t.data.is_allow_online = " + uploadOnlineResponse.data.is_allow_online);
                            Log.i(TAG, "t.data.cert_msg = " + uploadOnlineResponse.data.cert_msg);
                            Log.i(TAG, "t.data.expire_time = " + uploadOnlineResponse.data.expire_time);
                            Log.i(TAG, "t.data.type = " + uploadOnlineResponse.data.type);
                            // Replies change state only when anti-addiction is on; the stored cert
                            // message and expiry are later shown again by isRealNameAndCanCharge.
                            if (DeviceState.initResult.isAntiAddiction()) {
                                DeviceState.certMsg = uploadOnlineResponse.data.cert_msg;
                                DeviceState.certExpireTime = uploadOnlineResponse.data.expire_time;
                                // is_allow_online 0 with type 1 shows the forced-exit dialog, 0
                                // with type 2 shows the real-name screen with its fifth argument
                                // true, 1 with type 2 shows it with false, and any other pair only
                                // stores the cert fields.
                                if (0 == uploadOnlineResponse.data.is_allow_online) {//不允许在线
                                    if (1 == uploadOnlineResponse.data.type) {//强制下线
                                        foreExit(uploadOnlineResponse.data.cert_msg);
                                    } else if (2 == uploadOnlineResponse.data.type) {//弹框
                                        // The callback is registered before the screen opens, so a
                                        // button close while isCanChange is false leads to
                                        // foreExit with the message the screen returns.
                                        CertResult.setCertCallback(new CertResult.CertCallback() {
                                            @Override
                                            public void onClose(boolean isButtonClick, boolean isRealName, boolean isCanChange, String certMsg) {
                                                if (!isCanChange && isButtonClick)
                                                 foreExit(certMsg);
                                            }
                                        });
                                        CertActivity.showCertUI(context, uploadOnlineResponse.data.cert_msg, uploadOnlineResponse.data.current_time, uploadOnlineResponse.data.expire_time, true, true);
                                    }
                                } else if (1 == uploadOnlineResponse.data.is_allow_online) {//允许在线
                                    if (2 == uploadOnlineResponse.data.type) {//弹框
                                        CertResult.setCertCallback(new CertResult.CertCallback() {
                                            @Override
                                            public void onClose(boolean isButtonClick, boolean isRealName, boolean isCanChange, String certMsg) {
                                                if (!isCanChange && isButtonClick)
                                                  foreExit(certMsg);
                                            }
                                        });
                                        CertActivity.showCertUI(context, uploadOnlineResponse.data.cert_msg, uploadOnlineResponse.data.current_time, uploadOnlineResponse.data.expire_time, false, true);
                                    }
                                }
                            }
                        }
                    }, gameRoleBean.getRoleid(), gameRoleBean.getServer_id(), gameRoleBean.getChannel(), uploadTime);
                }
            });
        }
    }

    /**
     * Picks an action by methodName; unknown names do nothing, and the method always returns an
     * empty string, whatever happens inside.
     */
    @Override
    public Object invokeMethod(Activity activity, String methodName, String input) {
        if ("getPcLoginCode".equals(methodName)) {

            // If input is not JSON or has no server_zone key, zone stays empty and the request is
            // still sent.
            String zone = "";
            try {
                JSONObject jsonObject = new JSONObject(input);
                zone = jsonObject.getString("server_zone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Joins eight fields with "||": app id, secret, source, union uid, account, login
            // token, access token and zone, so zone "s1" gives a string ending in "||s1"; a null
            // field becomes the text "null" through string concatenation.
            mGameExt = ValroVanContext.appInfo.getAppId() + "||"+ValroVanContext.appInfo.getAppSeceret()+"||" + DeviceState.source + "||"
                    + DeviceState.unionUid + "||" + DeviceState.account + "||"
                    + DeviceState.loginToken + "||" + ValroVanContext.initResultBean.access_token + "||" + zone;
            LoginQrManager loginQrManager = LoginQrManager.getInstance(activity);
            final Activity activity_final = activity;
            loginQrManager.requestPcLoginCode(activity, mGameExt == null ? "" : mGameExt, new RequestCallback<GetPcLoginCodeResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanFusionException e) {
                    Toast.makeText(activity_final, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(GetPcLoginCodeResponse response) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", response.data.getPc_login_code());
                        // Hands the code to the game as {"code": value} through compatCallback,
                        // under the names "SdkAgent" and "getPcLoginCode".
                        CallbackHandler.compatCallback(DeviceState.channel, "SdkAgent", "getPcLoginCode", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Separate ifs rather than else-if; since the three names differ, at most one branch runs
        // per call.
        if ("scan".equals(methodName)) {
            scan(activity, input);
        }
        if ("scanWithSerZone".equals(methodName)) {
            scanWithSerZone(activity, input);
        }
        return "";
    }

    @Override
    public void isRealNameAndCanCharge(final ICanCharge iCanCharge) {
        // The real-name screen is shown only when force_cert_status is 0 and anti-addiction is on;
        // in every other case charging is allowed at once.
        if ((0 == ValroVanContext.certResult.getForce_cert_status()) && DeviceState.initResult.isAntiAddiction()) {
            CertResult.setCertCallback(new CertResult.CertCallback() {
                @Override
                public void onClose(boolean isButtonClick, boolean isRealName, boolean isCanChange, String certMsg) {
                    // Charging is reported as allowed only when the screen closes through its
                    // button; other closes give the caller no answer.
                    if (isButtonClick) {
                        iCanCharge.isRealNameAndCanCharge(true);
                    }
                }
            });
            // Passes the current time in seconds, together with the cert message and expiry stored
            // from the last online upload reply.
            com.valrovan.official.activity.CertActivity.showCertUI(mActivity, DeviceState.certMsg, System.currentTimeMillis() / 1000, DeviceState.certExpireTime, false, true);
        } else {
            if (null != iCanCharge) iCanCharge.isRealNameAndCanCharge(true);
        }
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject orderParam, final CallbackHandler.OnChargeListener onChargeListener) {
        // Without an Api the method returns without calling onChargeListener, so the caller gets
        // no success or failure.
        if (mApi == null) return;
        // Each key must be present: Gson's JsonObject.get returns null for a missing key, and the
        // getAs call on it then throws NullPointerException.
        final String ext = orderParam.get("ext").getAsString();
        final long gold = orderParam.get("gold").getAsLong();
        final String out_order_no = orderParam.get("order_id").getAsString();
        final String goods_name = orderParam.get("cp_goodName").getAsString();
        final String cp_serverNo = orderParam.get("cp_serverNo").getAsString();
        final String cp_roleName = orderParam.get("cp_roleName").getAsString();
        final String cp_rolelevel = orderParam.get("cp_rolelevel").getAsString();
        final boolean isFixed = orderParam.get("cp_isFixed").getAsBoolean();
        mApi.valroVanCharge(context, out_order_no, goods_name, gold, cp_serverNo, cp_roleName, cp_rolelevel, isFixed, ext, new CallbackHelper.OnChargeListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (null != onChargeListener) {
                    // Only the amount and the pay identifier are copied into the SDK's PayResult
                    // type.
                    com.valrovan.sdk.vo.PayResult payResult_new = new com.valrovan.sdk.vo.PayResult();
                    payResult_new.setAmount(payResult.getAmount());
                    payResult_new.setPayIdentify(payResult.getPayIdentify());
                    onChargeListener.onSuccess(payResult_new);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (null != onChargeListener) onChargeListener.onFailure(i, s);
            }
        });
    }

    private void getDataForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        final Activity activity_final = activity;
        // Only results for the scanner request code that carry an Intent are handled; other
        // request codes are ignored here.
        if (requestCode == JUMP_TO_PERMISSION_ACTIVITY_CODE && data != null) {
            String result = data.getStringExtra("scan_result");
            if (null != result) {

                // Carries the fusion version, app key and app id with each verify call, next to
                // mGameExt.
                mSdkExt = new JSONObject();
                try {
                    mSdkExt.put("fusion_ver", DeviceState.fusionVersion);
                    mSdkExt.put("fusion_app_key", DeviceState.fusionAppKey);
                    mSdkExt.put("fusion_app_id", DeviceState.fusionAppId);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LoginQrManager loginQrManager = LoginQrManager.getInstance(activity);
                // The raw scanned string is sent as is; both failure and success end in a short
                // toast, showing the error or the server message.
                loginQrManager.verifyQrCode(activity, result, mGameExt == null ? "" : mGameExt, mSdkExt, new RequestCallback<VerifyQrCodeResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(activity_final, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(VerifyQrCodeResponse response) {
                        Toast.makeText(activity_final, response.msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Shown when the scanner returns without a scan_result extra; no request is sent.
                Toast.makeText(activity, "二维码为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores ext unchanged as mGameExt, unlike scanWithSerZone, which builds the joined string.
     */
    public void scan(Activity activity, String ext) {
        TraceCheckSdk.logEvent(activity, LogType.GAME_LOG, "scan", "研发调用scan,ext:" + ext);
        mGameExt = ext;
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);
    }

    public void scanWithSerZone(Activity activity, String input) {
        TraceCheckSdk.logEvent(activity, LogType.GAME_LOG, "scanWithSerZone", "研发调用scanWithSerZone,ext:" + input);
        // If input is bad JSON, mGameExt keeps its earlier value, but the scanner is still
        // launched.
        try {
            JSONObject jsonObject = new JSONObject(input);
            String zone = jsonObject.getString("server_zone");
            mGameExt = ValroVanContext.appInfo.getAppId()+"||" + ValroVanContext.appInfo.getAppSeceret()+"||" +DeviceState.source  + "||"
                    + DeviceState.unionUid + "||" + DeviceState.account + "||"
                    + DeviceState.loginToken + "||" + ValroVanContext.initResultBean.access_token + "||" + zone;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);
    }

    /**
     * Shows a dialog that cannot be dismissed; its only button finishes mActivity and then calls
     * System.exit(0), which ends the whole process.
     */
    private void foreExit(String certMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("防沉迷系统");
        dialog.setMessage(certMsg);
        dialog.setPositiveButton("下线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mActivity.finish();
                System.exit(0);
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
