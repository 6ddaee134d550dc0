/*
 * A process-wide singleton that sends role reports to the server and keeps error logs for a later
 * upload. Reports of type "2" are debounced on the main looper: each call cancels the pending send
 * and schedules a new one after the configured interval, so only the last call in that window
 * reaches the server. Other types are sent at once. Error logs are written to the
 * "fusion_error_log" preferences as JSON, keyed by time. uploadErrorLogs sends each entry and
 * deletes it only after the server replies with success. Both log methods do nothing unless the
 * SDK is initialized and the init result has all-log turned on.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.SharedPrefsWrapper;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleReporter {

    /**
     * The handler is bound to the main looper, so delayed reports run on the UI thread whichever
     * thread called reportRoleInfo.
     */
    private Handler handler;
    private Runnable pendingRunnable;
    private Context context;
    /**
     * These fields hold the arguments of the most recent type "2" call. The scheduled runnable
     * reads them when it runs, not when it is created.
     */
    private GameRoleBean roleBean;
    private String extra1;
    private String extra2;
    private RequestCallback<BaseResponse> callback;
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_TIME = "time";
    private static final String KEY_ERROR_INFO = "errorInfo";

    private RoleReporter() {
        handler = new Handler(Looper.getMainLooper());
    }

    private static RoleReporter instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate
     * handlers and pending reports.
     */
    public static synchronized RoleReporter getInstance() {
        if (instance == null) {
            instance = new RoleReporter();
        }
        return instance;
    }

    public void reportRoleInfo(Context context, GameRoleBean roleBean, String extra1, String extra2, RequestCallback<BaseResponse> callback) {
        // Before initialization nothing is sent or scheduled, and the callback, if there is one,
        // gets error -104.
        if (!DeviceState.isInitialized()) {
            if (callback != null) {
                callback.onError(new ValroVanFusionException(-104, "sdk尚未初始化"));
            }
            return;
        }
        if ("2".equals(roleBean.getType())) {
            this.context = context;
            this.roleBean = roleBean;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.callback = callback;
            // Removing the earlier runnable is what debounces. Example: with an interval of 10,
            // calls at 0 s and 3 s cause a single send at 13 s, using the second call's role data.
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    sendCollectRole(RoleReporter.this.context, RoleReporter.this.roleBean, RoleReporter.this.extra1, RoleReporter.this.extra2, RoleReporter.this.callback);
                }
            };
            // The interval is in seconds. Multiplying by 1000L makes the arithmetic long, so 5
            // becomes 5000 ms. An interval of 0 still defers the send to a later loop pass.
            handler.postDelayed(pendingRunnable, DeviceState.initResult.getRoleLevelReportInterval() * 1000L);
        } else {
            sendCollectRole(context, roleBean, extra1, extra2, callback);
        }
    }

    /**
     * Every event is forwarded to the caller's callback through a wrapper that checks for null, so
     * callers may pass no callback.
     */
    private void sendCollectRole(Context context, GameRoleBean roleBean, String extra1, String extra2, final RequestCallback<BaseResponse> callback) {
        String balance = roleBean.getBalance();
        String channel = roleBean.getChannel();
        String level = roleBean.getLevel();
        String mount = roleBean.getMount();
        String partyname = roleBean.getPartyname();
        String roleid = roleBean.getRoleid();
        String rolename = roleBean.getRolename();
        String server_id = roleBean.getServer_id();
        String sex = roleBean.getSex();
        String sword = roleBean.getSword();
        String type = roleBean.getType();
        String vip = roleBean.getVip();
        String uId = roleBean.getuId();
        OkHttpAsyncTask asyncTask = new OkHttpAsyncTask<>(new RequestCallback<BaseResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onComplete(BaseResponse response) {
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, BaseResponse.class, context, false);
        asyncTask.setCancelAble(false);
        if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            asyncTask.execute(NetMsgHandler.createCollectRoleRequest(uId, balance, channel, level, mount, partyname,
                    roleid, rolename, server_id, sex, sword, type, vip, extra1, extra2));
        }
    }

    public void saveErrorLog(Context context, String errorInfo, String time, String networkType) {
        if (!DeviceState.isInitialized()) {
            return;
        }
        if (!DeviceState.initResult.isAllLog()) {
            return;
        }
        // Entries are stored under the time string, so two errors with the same time leave only
        // the later one.
        SharedPrefsWrapper sp = new SharedPrefsWrapper(context, "fusion_error_log");
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ERROR_INFO, errorInfo);
            json.put(KEY_TIME, time);
            json.put(KEY_NETWORK_TYPE, networkType);
            // The time is stored in the JSON as well as in the key, so uploadErrorLogs can find
            // the key again when an upload succeeds.
            sp.putString(time, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void uploadErrorLogs(Context context) {
        try {
            if (!DeviceState.isInitialized()) {
                return;
            }
            if (!DeviceState.initResult.isAllLog()) {
                return;
            }
            final SharedPrefsWrapper sp = new SharedPrefsWrapper(context, "fusion_error_log");
            // Each stored entry is sent as its own request. onError does nothing, so a failed
            // entry stays stored and is sent again on the next call.
            for (Object errorJsonObj : sp.getAll().values()) {
                // Each value is expected to be a JSON string. A malformed value throws into the
                // outer catch, which ends the loop and skips every entry not yet sent.
                final JSONObject json = new JSONObject((String) errorJsonObj);
                OkHttpAsyncTask asyncTask = new OkHttpAsyncTask<>(new RequestCallback<BaseResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(BaseResponse response) {
                        try {
                            // Removing by the time field deletes the key that saveErrorLog wrote
                            // for this entry.
                            sp.remove(json.getString(KEY_TIME));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {

                    }
                }, BaseResponse.class, context, false);
                asyncTask.setCancelAble(false);
                if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                    asyncTask.execute(NetMsgHandler.createReportBugRequest(context, json.getString(KEY_TIME), json.getString(KEY_NETWORK_TYPE), json.getString(KEY_ERROR_INFO)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
