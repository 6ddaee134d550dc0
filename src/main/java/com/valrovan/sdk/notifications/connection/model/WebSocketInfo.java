/*
 * Carries a connection's WebSocket URL and heartbeat interval. The interval starts at 25 and may
 * be set to any int. getUrl throws IllegalArgumentException if no URL was ever set.
 */
package com.valrovan.sdk.notifications.connection.model;

public class WebSocketInfo {

    /**
     * 心跳间隔 ,默认25
     */
    private int heartbeatInterval = 25;

    private String url;

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public String getUrl() {
        if (url == null) {
            throw new IllegalArgumentException("websocket url is null");
        }
        return url;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
