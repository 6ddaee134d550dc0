/*
 * Holds one parsed bridge call: its method name, params object and callback name, read from the
 * funcName, params and callbackName keys.
 */
package com.valrovan.sdk.notifications.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMessage {

    private String method = "";
    private JSONObject params;
    private String callbackId;

    /**
     * Never returns null. Invalid JSON is printed and leaves method empty and params and
     * callbackId null. In valid JSON, a missing name key gives an empty string and a missing or
     * non-object params gives null.
     */
    public static JsMessage parse(String message) {
        JsMessage jsMessage = new JsMessage();
        try {
            JSONObject jsonObject = new JSONObject(message);
            jsMessage.callbackId = jsonObject.optString("callbackName");
            jsMessage.method = jsonObject.optString("funcName");
            jsMessage.params = jsonObject.optJSONObject("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsMessage;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    /**
     * Writes the keys method, params and callbackId, not the names parse reads. org.json drops a
     * key whose value is null, so a null params or callbackId is left out; on JSONException the
     * result is empty text.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("params", params);
            jsonObject.put("callbackId", callbackId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String toString() {
        return "JsMessage{" +
                "method='" + method + '\'' +
                ", params=" + params +
                ", callbackId='" + callbackId + '\'' +
                '}';
    }
}
