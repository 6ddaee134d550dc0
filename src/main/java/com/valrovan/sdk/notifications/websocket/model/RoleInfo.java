/*
 * Gson-serialized role record whose fields are written under snake_case JSON keys. It has no
 * getters, so the values are reached only through Gson's field reflection.
 */
package com.valrovan.sdk.notifications.websocket.model;

import com.google.gson.annotations.SerializedName;

/**
 * WebSocket角色信息模型
 */
public class RoleInfo {
    @SerializedName("appid")
    private String appId;

    /**
     * A long, so it is written as a JSON number, not a string.
     */
    @SerializedName("ln_uid")
    private long lnUid;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("server_no")
    private String serverNo;

    @SerializedName("level")
    private int level;

    public RoleInfo(String appId, long lnUid, String roleId, String serverNo, int level) {
        this.appId = appId;
        this.lnUid = lnUid;
        this.roleId = roleId;
        this.serverNo = serverNo;
        this.level = level;
    }
}
