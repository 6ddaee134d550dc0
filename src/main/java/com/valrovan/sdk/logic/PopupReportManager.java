/*
 * Sends popup browse and click events to the assistant SDK through AssistSdkManager.reportMethod.
 * Both report methods build the same JSON payload and differ only in the method name they pass.
 * The payload holds DeviceState.fuUid and DeviceState.unionUid, the role and server ids of the
 * role last given to setRoleInfo, and the event time in seconds.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupReportManager {

    private static final String TAG = PopupReportManager.class.getSimpleName();

    private static PopupReportManager instance;

    /**
     * Set by setRoleInfo; while it is null, role_id and server_id go out as empty strings.
     */
    private GameRoleBean roleInfo;

    private PopupReportManager() {
    }

    public static synchronized PopupReportManager getInstance() {
        if (instance == null) {
            instance = new PopupReportManager();
        }
        return instance;
    }

    public void reportBrowse(Activity activity) {
        String roleId = "";
        String serverId = "";

        JSONObject paramsObj = new JSONObject();
        try {
            // 公共参数
            paramsObj.put("fu_uid",DeviceState.fuUid);
            paramsObj.put("ln_uid",DeviceState.unionUid);
            // 在进入游戏之前，角色id和区服id为空

            if (roleInfo != null) {
                roleId = roleInfo.getRoleid();
                serverId = roleInfo.getServer_id();
            }

            paramsObj.put("role_id",roleId);
            paramsObj.put("server_id",serverId);
            // Seconds, not milliseconds: 12345678 ms becomes 12345.
            paramsObj.put("event_time",System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // A failed put is only printed, and the report is still sent with whatever fields were
            // added.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception from the assistant call is caught and printed rather than passed to the
        // caller.
        try {
            // 调用助手
            AssistSdkManager.getInstance(activity).reportMethod(activity, "browsePopup", paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportClick(Activity activity) {
        String roleId = "";
        String serverId = "";

        JSONObject paramsObj = new JSONObject();
        try {
            // 公共参数
            paramsObj.put("fu_uid",DeviceState.fuUid);
            paramsObj.put("ln_uid",DeviceState.unionUid);
            // 在进入游戏之前，角色id和区服id为空
            if (roleInfo != null) {
                roleId = roleInfo.getRoleid();
                serverId = roleInfo.getServer_id();
            }
            paramsObj.put("role_id",roleId);
            paramsObj.put("server_id",serverId);
            paramsObj.put("event_time",System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 调用助手
            AssistSdkManager.getInstance(activity).reportMethod(activity, "clickPopup", paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored role; passing null makes later reports send empty ids again.
     */
    public void setRoleInfo(GameRoleBean roleInfo) {
        this.roleInfo = roleInfo;
    }
}
