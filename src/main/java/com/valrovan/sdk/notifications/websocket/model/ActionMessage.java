/*
 * Gson model for a server action message with an id, an action name and a data payload kept as a
 * string. @SerializedName maps each field to its snake_case JSON key. The public constructor and
 * setters allow building messages as well as reading them.
 */
package com.valrovan.sdk.notifications.websocket.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务动作消息模型
 */
public class ActionMessage {
    /**
     * Action value "upinfo". Nothing in this class compares a message against it.
     */
    public static final String UPDATE_INFO_ACTION = "upinfo";

    @SerializedName("action_id")
    private String actionId;

    @SerializedName("action")
    private String action;

    @SerializedName("data")
    private String data;

    public ActionMessage(String actionId, String action, String data) {
        this.actionId = actionId;
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getActionId() {
        return actionId;
    }

    public String getData() {
        return data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setData(String data) {
        this.data = data;
    }
}
