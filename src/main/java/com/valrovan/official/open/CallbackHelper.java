/*
 * Static relay from SDK events to the game's listeners. One user listener and one charge listener
 * are held in static fields. Each event is logged through LogUtil.Info and then forwarded when the
 * matching listener is set; otherwise it is dropped after logging. OnInitListener and
 * OnExitListener are declared here, but no method of this class stores or calls them.
 */
package com.valrovan.official.open;

import com.valrovan.official.util.LogUtil;
import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

/**
 * 回调管理：把登录、注销与支付结果交给游戏注册的监听
 */
public class CallbackHelper {

    private static final String TAG = "CallbackHelper";

    /**
     * Replaced by each set call; after setting null, user events are only logged.
     */
    private static OnUserListener sUserListener;
    private static OnChargeListener sChargeListener;

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }

    /**
     * Each charge call registers its own listener, which replaces the one before.
     */
    public static void setOnChargeListener(OnChargeListener listener) {
        sChargeListener = listener;
    }

    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        // The login token is passed on but kept out of the log.
        LogUtil.Info.i(TAG, "onLoginSuccess " + account + ", " + unionUid);
        if (sUserListener != null) {
            sUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        LogUtil.Info.i(TAG, "onLoginFailure " + code + ", " + msg);
        if (sUserListener != null) {
            sUserListener.onLoginFailure(code, msg);
        }
    }

    public static void onLogoutSuccess() {
        LogUtil.Info.i(TAG, "onLogoutSuccess");
        if (sUserListener != null) {
            sUserListener.onLogout();
        }
    }

    public static void onChargeSuccess(PayResult result) {
        // result must not be null, since getAmount is called before the listener check.
        LogUtil.Info.i(TAG, "onChargeSuccess " + result.getAmount());
        if (sChargeListener != null) {
            sChargeListener.onSuccess(result);
        }
    }

    public static void onChargeFailure(int code, String msg) {
        LogUtil.Info.i(TAG, "onChargeFailure " + code + ", " + msg);
        // With no charge listener registered, the failure is only logged and the caller is not
        // told.
        if (sChargeListener != null) {
            sChargeListener.onFailure(code, msg);
        }
    }

    /**
     * No listener for registrations exists, so a successful registration is only logged; the
     * login that follows it reaches the user listener.
     */
    public static void onRegisterSuccess(String account, JSONObject props) {
        LogUtil.Info.i(TAG, "onRegisterSuccess " + account + ", " + props);
    }

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid, String loginToken);

        void onLoginFailure(int code, String msg);

        void onLogout();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onChannelExit();

        void onGameExit();
    }
}
