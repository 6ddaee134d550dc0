/*
 * Sends game role data to the server and keeps a local error log that is uploaded later.
 * collectGameRoleInfo refuses with NotInitException(-104) until ValroVanContext.initStatus is 2.
 * After that it sends the role fields in one request and forwards start, complete and error to an
 * optional listener. saveBugInfo writes each error as a JSON record into the "error_log"
 * preferences, keyed by its time string. uploadBugInfo replays every stored record as a report
 * request and deletes each one only after its call completes, so failed records wait for the next
 * uploadBugInfo, which InitialManager calls after a successful init.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.GameRoleBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectInfoManager {

    /**
     * 单例
     */
    private static CollectInfoManager sInstance;

    private CollectInfoManager() {
    }

    public synchronized static CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    private static final String KEY_TIME = "time";
    private static final String KEY_NETWORK = "networkType";
    private static final String KEY_MSG = "errorInfo";

    /**
     * 收集游戏角色信息
     */
    public void collectGameRoleInfo(final Context context, GameRoleBean gameRoleBean, IResponse<BaseResponse> rspListener) {
        // Status 2 is the value InitialManager sets on a successful init; any other value ends
        // here.
        if (ValroVanContext.initStatus != 2) {
            // 还未初始化成功
            if (rspListener != null) {
                rspListener.onError(new NotInitException(-104));
            }
            return;
        }

        // Wraps the caller's listener so that a null rspListener is allowed; each callback is then
        // simply skipped.
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {
            @Override
            public void onError(ValroVanException exception) {
                if (rspListener != null) {
                    rspListener.onError(exception);
                }
            }

            @Override
            public void onComplete(BaseResponse response) {
                if (rspListener != null) {
                    rspListener.onComplete(response);
                }
            }

            @Override
            public void onStart() {
                if (rspListener != null) {
                    rspListener.onStart();
                }
            }
        }, BaseResponse.class, context, false);
        task.setCancelAble(false);
        task
                .execute(
                        NetMsgHandler.createCollectRoleRequest(
                                gameRoleBean.getBalance(),
                                gameRoleBean.getChannel(),
                                gameRoleBean.getLevel(),
                                gameRoleBean.getMount(),
                                gameRoleBean.getPartyname(),
                                gameRoleBean.getRoleid(),
                                gameRoleBean.getRolename(),
                                gameRoleBean.getServer_id(),
                                gameRoleBean.getSex(),
                                gameRoleBean.getSword(),
                                gameRoleBean.getType(),
                                gameRoleBean.getVip()
                        )
                );
    }

    /**
     * 保存错误日志
     *
     * @param context     上下文
     * @param ex          异常信息
     * @param time        时间
     * @param networkType 网络类型
     * @param force       是否强制记录
     */
    public void saveBugInfo(Context context, final String ex, final String time, String networkType, boolean force) {
        if (!ValroVanContext.isInitSucc()) {
            return;
        }

        // Together with the next check: when is_all_log is true, every error is kept. When it is
        // false, an error is kept only if force and is_log are both true; for example
        // is_all_log=false, force=true, is_log=false drops the entry.
        if (!ValroVanContext.initResultBean.is_all_log && !force) {
            return;
        }

        if (!ValroVanContext.initResultBean.is_all_log && !ValroVanContext.initResultBean.is_log) {
            return;
        }

        final PreferencesHelper pHelper;
        pHelper = new PreferencesHelper(context, "error_log");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_MSG, ex);
            jsonObj.put(KEY_TIME, time);
            jsonObj.put(KEY_NETWORK, networkType);
            // The time string is the preference key, so two errors with the same time leave only
            // the later one. uploadBugInfo reads the stored time field back to delete the matching
            // key.
            pHelper.setString(time, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传错误信息
     */
    public void uploadBugInfo(final Context context) {
        try {
            if (!ValroVanContext.isInitSucc()) {
                return;
            }

            final PreferencesHelper pHelper;
            pHelper = new PreferencesHelper(context, "error_log");

            // Every preference value is treated as a String holding one JSON record written by
            // saveBugInfo.
            final Map<String, String> map = (Map<String, String>) pHelper.getAll();
            for (final String value : map.values()) {
                final JSONObject jsonObj = new JSONObject(value);
                OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(new IResponse<BaseResponse>() {
                    @Override
                    public void onComplete(BaseResponse response) {
                        try {
                            // Deletes the record only on success, using its time field as the key.
                            // onError does nothing, so a failed record stays for the next upload.
                            pHelper.removeKey(jsonObj.getString(KEY_TIME));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ValroVanException e) {

                    }

                    @Override
                    public void onStart() {

                    }
                }, BaseResponse.class, context, false);
                task.setCancelAble(false);
                task.execute(
                        NetMsgHandler.createReportBugRequest(
                                context,
                                jsonObj.getString(KEY_TIME),
                                jsonObj.getString(KEY_NETWORK),
                                jsonObj.getString(KEY_MSG)
                        )
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
