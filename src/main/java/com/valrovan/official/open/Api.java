/*
 * Public entry point of the SDK: a lazily created singleton in which every method passes its
 * arguments unchanged to a single ApiAgent. It covers initialization, login, lifecycle events,
 * exit, charging, role data and logout.
 */
package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;

/**
 * 对外接口
 */
public class Api {

    private static Api sInstance; // 单例

    /**
     * Created once together with the singleton, so every call reaches the same agent instance.
     */
    private ApiAgent mAgent;

    private Api() {
        mAgent = new ApiAgent();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    /**********************以下为SDK对外接口******************************/
    /**
     * sdk初始化
     *
     * @param activity Activity
     * @param appInfo  AppInfo
     * @param listener 初始化回调, 由开发者实现OnInitListener接口
     */
    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHelper.OnInitListener listener) {
        mAgent.valroVanInit(activity, appInfo, listener);
    }

    /**
     * sdk登录
     *
     * @param activity Activity
     */
    public void valroVanLogin(Activity activity) {
        // Same as calling the two-argument overload with flag set to false.
        mAgent.valroVanLogin(activity, false);
    }

    public void valroVanLogin(Activity activity, boolean flag) {
        mAgent.valroVanLogin(activity, flag);
    }

    /**********************以下为托管部分页面切换周期对外接口******************************/
    public void onStart(Activity activity) {
        // Each lifecycle method here forwards straight to the agent with no checks, and none of
        // them touches this class's own state.
        mAgent.onStart(activity);
    }

    public void onStop(Activity activity) {
        mAgent.onStop(activity);
    }

    public void onCreate(Activity activity) {
        mAgent.onCreate(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        mAgent.onNewIntent(intent);
    }

    public void onDestroy(Activity activity) {
        mAgent.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart(Activity activity) {
        mAgent.onRestart(activity);
    }

    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener listener) {
        // The listener is handed to the agent untouched; this class never invokes any callback
        // itself.
        mAgent.ValroVanExit(activity, listener);
    }

    public void valroVanCharge(Context context, String productId, String productName,
                            long money, CallbackHelper.OnChargeListener listener) {
        // The shorter charge overload passes only product id, name, amount and listener. The
        // longer one also forwards role, server, extra, the transactionId flag and the order
        // number.
        mAgent.valroVanCharge(context, productId, productName, money, listener);
    }

    public void valroVanCharge(Context context, String productId, String productName,
                            long money, String roleId, String serverId, String extra, boolean transactionId, String orderNo, CallbackHelper.OnChargeListener listener) {
        mAgent.valroVanCharge(context, productId, productName, money, roleId, serverId, extra, transactionId, orderNo, listener);
    }

    /**
     * 上传角色数据
     *
     * @param context     Context
     * @param roleDataBean 角色数据
     */
    public void setRoleData(Context context, GameRoleBean roleDataBean) {
        mAgent.setRoleData(context, roleDataBean);
    }

    /**
     * 注销
     *
     * @param activity Activity
     */
    public void valroVanLogout(Activity activity) {
        // Logout is forwarded like every other call; this class keeps no login state of its own.
        mAgent.valroVanLogout(activity);
    }

}
