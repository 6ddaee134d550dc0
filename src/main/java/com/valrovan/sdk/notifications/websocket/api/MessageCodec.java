package com.valrovan.sdk.notifications.websocket.api;

/**
 * 消息编解码接口。
 *
 * @param <T> 消息类型
 */
public interface MessageCodec<T> {

    /**
     * 将消息对象序列化为字符串。
     *
     * @param message 消息对象
     * @return 序列化后的字符串
     */
    String serialize(T message);

    /**
     * 将字符串反序列化为消息对象。
     *
     * @param text 字符串
     * @return 反序列化后的消息对象
     */
    T deserialize(String text);
}
