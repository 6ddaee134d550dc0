/*
 * Holds the settings for opening a notification connection. The nested Builder fills these
 * settings and the getters read them back. The Builder writes straight into the one
 * ConnectionConfig it creates up front, so build() returns that same object, and later setter
 * calls on the same Builder still change it. The accessToken, appId, appKey and webSocketInfo
 * getters throw IllegalArgumentException when the value was never set, so a missing required field
 * shows up at the first read rather than at build time.
 */
package com.valrovan.sdk.notifications.connection.model;

import com.valrovan.sdk.notifications.connection.listener.WebSocketListener;

public class ConnectionConfig {

    private String appId;
    private String appKey;
    private String accessToken;
    private WebSocketListener listener;
    private String userId;
    private WebSocketInfo webSocketInfo;

    public String getAccessToken() {
        if (accessToken == null) {
            throw new IllegalArgumentException("accessToken is null");
        }
        return accessToken;
    }

    public String getAppId() {
        if (appId == null) {
            throw new IllegalArgumentException("appId is null");
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            throw new IllegalArgumentException("appKey is null");
        }
        return appKey;
    }

    /**
     * Unlike the other getters, this one has no null check, so callers may receive null if no
     * listener was set.
     */
    public WebSocketListener getListener() {
        return listener;
    }

    /**
     * Returns 0 when userId is null, empty or the literal text "null". Any other text goes to
     * Long.parseLong, so a value such as "abc" throws NumberFormatException.
     */
    public long getUserId() {
        long lUserId = 0;
        if (userId != null
                && !"null".equals(userId)
                && !userId.isEmpty()) {
            lUserId = Long.parseLong(userId);
        }
        return lUserId;
    }

    public WebSocketInfo getWebSocketInfo() {
        if (webSocketInfo == null) {
            throw new IllegalArgumentException("webSocketInfo is null");
        }
        return webSocketInfo;
    }

    public static class Builder {

        private final ConnectionConfig connectionConfig = new ConnectionConfig();

        public ConnectionConfig build() {
            return connectionConfig;
        }

        public Builder setAccessToken(String accessToken) {
            connectionConfig.accessToken = accessToken;
            return this;
        }

        public Builder setAppId(String appId) {
            connectionConfig.appId = appId;
            return this;
        }

        public Builder setAppKey(String appkey) {
            connectionConfig.appKey = appkey;
            return this;
        }

        public Builder setListener(WebSocketListener websocketListener) {
            connectionConfig.listener = websocketListener;
            return this;
        }

        public Builder setUserId(String userId) {
            connectionConfig.userId = userId;
            return this;
        }

        public Builder setWebSocketInfo(WebSocketInfo webSocketInfo) {
            connectionConfig.webSocketInfo = webSocketInfo;
            return this;
        }
    }
}
