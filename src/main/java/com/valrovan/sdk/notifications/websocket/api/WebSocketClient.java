package com.valrovan.sdk.notifications.websocket.api;

/**
 * WebSocket客户端接口。
 */
public interface WebSocketClient {

    /**
     * 连接WebSocket服务器。
     */
    void connect();

    /**
     * 发送文本消息。
     *
     * @param text 消息文本
     */
    void send(String text);

    /**
     * 断开连接。
     */
    void disconnect();

    /**
     * 设置WebSocket监听器。
     *
     * @param listener 回调监听器
     */
    void setListener(WebSocketListener listener);

    /**
     * 检查连接状态。
     *
     * @return true 如果已连接
     */
    boolean isConnected();
}
