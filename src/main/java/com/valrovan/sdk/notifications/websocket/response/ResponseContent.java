/*
 * Gson model for a response: the action it answers, an action_id, a numeric code, a message and an
 * untyped data payload.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class ResponseContent {

    @SerializedName("action")
    private String action;

    @SerializedName("action_id")
    private String actionId;

    /**
     * Zero when code is absent from the JSON.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    /**
     * Declared as Object, so Gson fills it with its generic types: a JSON object becomes a map, an
     * array becomes a list, and a number becomes a Double.
     */
    @SerializedName("data")
    private Object data;

    /**
     * action has no setter, so it is fixed here or by Gson.
     */
    public ResponseContent(String action, String actionId, int code, String msg, Object data) {
        this.action = action;
        this.actionId = actionId;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getActionId() {
        return actionId;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResponseContent{" +
                "action='" + action + '\'' +
                ", actionId=" + actionId +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
