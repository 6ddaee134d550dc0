/*
 * Runs the pre-login forced-update check through a lazily created singleton. checkUpdate sends the
 * update request built by NetMsgHandler and reduces the answer to one listener call with a flag
 * and three strings. When init has not produced a result, no request is sent at all.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.AppUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DebugLog;

/**
 * 登录前检查是否需要强制更新（/sdk/check/forcedUpdatePopup）
 */
public class AppUpdateManager {

    private static final String TAG = "AppUpdateManager";

    private static AppUpdateManager instance;

    private AppUpdateManager() {
    }

    /**
     * Synchronized so that two threads racing on the first call still share one instance.
     */
    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * All four values come from one answer; the strings are empty whenever needUpdate is false.
     */
    public interface UpdateCheckListener {
        void onResult(boolean needUpdate, String version, String content, String url);
    }

    /**
     * The listener is called once on the main thread. needUpdate is true only when the server
     * answers is_update "1"; a failed check reports no update, so login can go on.
     */
    public void checkUpdate(Activity activity, final UpdateCheckListener listener) {
        // Without an init result, the listener is answered at once on the calling thread with no
        // update, and nothing is sent.
        if (DeviceState.initResult == null) {
            listener.onResult(false, "", "", "");
            return;
        }
        OkHttpAsyncTask<AppUpdateResponse> task = new OkHttpAsyncTask<>(new RequestCallback<AppUpdateResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(AppUpdateResponse response) {
                AppUpdateResponse.Data data = response.data;
                // Any other is_update value, null included, counts as no update; empty strings,
                // not nulls, are passed for version, content and url.
                if (data != null && "1".equals(data.getIs_update())) {
                    listener.onResult(true, data.getVersion(), data.getContent(), data.getUrl());
                } else {
                    listener.onResult(false, "", "", "");
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                DebugLog.error(TAG, "checkUpdate failed: " + e.getErrorCode() + ", " + e.getMessage());
                listener.onResult(false, "", "", "");
            }
        }, AppUpdateResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createAppUpdateRequest(activity));
    }
}
