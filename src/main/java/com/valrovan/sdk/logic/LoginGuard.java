package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.util.DebugLog;

/**
 * 登录防重入：融合登录请求进行中时不再发起登录
 */
public class LoginGuard {

    private static final String TAG = "LoginGuard";

    private static LoginGuard instance;

    private LoginGuard() {
    }

    /**
     * Created lazily under the class lock, so every caller shares one guard.
     */
    public static synchronized LoginGuard getInstance() {
        if (instance == null) {
            instance = new LoginGuard();
        }
        return instance;
    }

    /**
     * DeviceState.isLoggedIn is true while /sdk/user/login is in flight (ThridPartyPlatform), so a
     * second login started meanwhile is refused.
     */
    public boolean canLogin(Activity activity) {
        // The activity argument plays no part here; only the shared flag decides.
        if (DeviceState.isLoggedIn) {
            DebugLog.info(TAG, "login request in progress, ignore login");
            return false;
        }
        return true;
    }
}
