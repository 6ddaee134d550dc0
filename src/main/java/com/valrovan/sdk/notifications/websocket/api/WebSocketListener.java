package com.valrovan.sdk.notifications.websocket.api;

/**
 * WebSocket回调监听器
 */
public interface WebSocketListener {

    /**
     * WebSocket连接成功
     */
    void onConnected();

    /**
     * 收到WebSocket文本消息
     *
     * @param text 消息文本
     */
    void onMessage(String text);

    /**
     * WebSocket关闭
     *
     * @param code   关闭代码
     * @param reason 关闭原因
     */
    void onClosed(int code, String reason);

    /**
     * WebSocket错误
     *
     * @param throwable 错误信息
     */
    void onFailure(Throwable throwable);
}
