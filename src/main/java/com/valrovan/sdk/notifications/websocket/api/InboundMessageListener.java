/*
 * Receives each inbound text message as a single string.
 */
package com.valrovan.sdk.notifications.websocket.api;

/**
 * 入站消息监听器接口。
 */
public interface InboundMessageListener {
    void onMessageReceived(String text);
}
