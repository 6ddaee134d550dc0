package com.valrovan.sdk.notifications.connection.listener;

/**
 * Callbacks from the WebSocket connection to the notification layer.
 */
public interface WebSocketListener {


    /**
     * 消息接收回调
     *
     * @param data     消息数据
     * @param opcode   操作码
     * @param fin      是否为最终帧
     */
    void onMessageReceived(String data, int opcode, boolean fin, boolean payLoadN);

    /**
     * 连接关闭回调
     */
    void onClosed(int code);

    /**
     * Called once the socket connection has been opened.
     */
    void onConnected();


    /**
     * 通知前端 channel 变化
     *
     * @param result ws 的连接状态 true|false为连接或断开
     */
    void onConnectionChanged(boolean result);


    /**
     * 异常回调
     *
     * @param code 异常码
     */
    void onError(int code);
}
