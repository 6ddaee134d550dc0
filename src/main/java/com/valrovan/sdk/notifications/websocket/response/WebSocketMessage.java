/*
 * Envelope for a websocket message: a type string and a content string, with ANNOUNCE_TYPE and
 * RESPONSE_TYPE naming the two type values declared here.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class WebSocketMessage {
    public static final String ANNOUNCE_TYPE = "announce";
    public static final String RESPONSE_TYPE = "response";

    @SerializedName("type")
    private String type;

    /**
     * Must be a JSON string in the payload; Gson rejects an object or array for a String field.
     */
    @SerializedName("content")
    private String content;

    public WebSocketMessage(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
