/*
 * Surfaces login, logout and compatibility events to the host app by forwarding them to
 * CallbackDispatcher, and wraps host listeners before registering them there. On a login failure
 * it may first show a non-cancelable dialog, controlled by the isShowToast application meta-data
 * flag. The registered user listener wrapper posts every event onto the UI thread of
 * DeviceState.currentActivity, so host code receives login and logout callbacks on that thread.
 * The nested interfaces declare the callback shapes used by the SDK entry class for init, charge,
 * exit, mobile verification and protocol results.
 */
package com.valrovan.sdk.open;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrovan.sdk.agent.CallbackDispatcher;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * @desc: 功能：回调管理类；
 */

public class  CallbackHandler {

    @SuppressWarnings("unused")
    public static void onLoginFailure(int code, final String msg) {

        // Defaults to no dialog; any failure while reading the flag below leaves it false,
        // including a missing meta-data bundle whose getBoolean call throws.
        boolean show_failure_tips = false ;
        try{
            // The flag is read again from the current activity's package meta-data on every login
            // failure, not cached.
            PackageManager pm =  DeviceState.currentActivity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(DeviceState.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            show_failure_tips =appInfo.metaData.getBoolean("isShowToast", false);
            Log.e("lnsdk", "存在配置isShowToast: "+show_failure_tips);

        }catch (Exception e){
            Log.e("lnsdk", "isShowToast获取错误: "+false);
            e.printStackTrace();
            show_failure_tips = false;
        }
        if (show_failure_tips){
            // The layout, theme and view ids are looked up by name, and setCancelable(false) means
            // only the close button below dismisses the dialog.
            final View content = View.inflate(DeviceState.currentActivity, ResourceHelper.getInstance().getLayoutId("ln_login_failure_layout"), null);
            final AlertDialog dialog = new AlertDialog.Builder(DeviceState.currentActivity, ResourceHelper.getInstance().getStyleId("Lnfusion_Theme_Transparent")).setView(content).setCancelable(false).create();
            content.findViewById(ResourceHelper.getInstance().getViewId("ln_login_failure_close_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((TextView)content.findViewById(ResourceHelper.getInstance().getViewId("ln_login_failure_text"))).setText("登录失败-"+msg+"-"+code);
            // The text joins message and code, e.g. msg "timeout" with code 1001 shows
            // 登录失败-timeout-1001.
            dialog.show();
        }

        // Dispatch happens whether or not the dialog was shown, and does not wait for the dialog
        // to be closed.
        CallbackDispatcher.dispatchLoginFailure(code, msg);
    }

    @SuppressWarnings("unused")
    public static void onLoginSuccess(String account, String unionUid, String login_token) {
        CallbackDispatcher.dispatchLoginSuccess(account, unionUid, login_token);
    }

    @SuppressWarnings("unused")
    public static void onLogoutSuccess() {

        CallbackDispatcher.dispatchLogout();
    }

    @SuppressWarnings("unused")
    public static Object compatCallback(String type, String method, String json, JSONObject jo) {
        // Returns whatever the dispatcher returns for this request, unchanged.
        return CallbackDispatcher.compatCallback(type, method, json, jo);
    }


    /**
     *兼容回调监听
     * 
     * */
    public interface ValroVanCompatListener {
        abstract public Object callback(String method);
    }

    public static void setCompatListener(final ValroVanCompatListener compatListener) {
        // The dispatcher always receives a non-null wrapper; when the host passes null, every
        // compat request answers null.
        CallbackDispatcher.setCompatListener(new ValroVanCompatListener() {
            @Override
            public Object callback(String method) {

                if (compatListener != null) {
                    return compatListener.callback(method);
                }
                return null;
            }
        });
    }

    /**
     * 登录 注销状态监听
     */
    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid, String login_token);

        abstract void onLoginFailure(int code, String msg);

        abstract void onLogout();
    }

    public static void setOnUserListener(final OnUserListener onUserListener) {

        // Each wrapped callback is posted with runOnUiThread on the activity that is current when
        // the event fires, so host code runs on the UI thread, and a null listener drops the
        // events.
        CallbackDispatcher.setUserListener(new OnUserListener() {

            @Override
            public void onLoginSuccess(final String account, final String unionUid, final String login_token) {
                if (onUserListener != null) {
                    DeviceState.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginSuccess(account, unionUid, login_token);
                        }
                    });
                }

            }

            @Override
            public void onLoginFailure(final int code, final String msg) {
                if (onUserListener != null) {
                    DeviceState.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginFailure(code, msg);
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                if (onUserListener != null) {
                    DeviceState.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLogout();
                        }
                    });
                }
            }
        });

    }

    /**
     * Init results; the entry class reposts both callbacks to the UI thread before they reach the
     * host.
     */
    public static interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    /**
     * Charge outcome; onSuccess carries the PayResult handed back by the agent.
     */
    public static interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String msg);
    }




    public static interface OnExitListener {
        void onChannelExit();

        void onGameExit();
    }


    public static interface OnVerifiMobileListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static interface OnProtocolListener {
        void onGetSuccess(boolean start, String content);

        void onGetFailure(int code, String msg);
    }



}
