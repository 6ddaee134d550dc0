/*
 * Turns message objects of one fixed class into JSON with Gson, and turns JSON back into that
 * class. A default Gson is used unless one is supplied. The class token is kept because erased
 * generics would otherwise leave Gson with no target type to deserialize into.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.api.MessageCodec;

/**
 * 基于Gson的统一消息编解码器实现
 *
 * @param <T> 消息类型
 */
public class GsonMessageCodec<T> implements MessageCodec<T> {
    private final Gson gson;
    private final Class<T> type;

    public GsonMessageCodec(Class<T> type) {
        this(type, new Gson());
    }

    public GsonMessageCodec(Class<T> type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    /**
     * 静态工厂：创建基于类型的编解码器
     */
    public static <T> GsonMessageCodec<T> forType(Class<T> type) {
        return new GsonMessageCodec<>(type);
    }

    /**
     * 静态工厂：使用自定义Gson实例创建编解码器
     */
    public static <T> GsonMessageCodec<T> withGson(Class<T> type, Gson gson) {
        return new GsonMessageCodec<>(type, gson);
    }

    @Override
    public String serialize(T message) {
        return gson.toJson(message);
    }

    @Override
    public T deserialize(String text) {
        try {
            return gson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            Logger.error("JSON解析失败: " + e.getMessage() + "\n原始数据: " + text);
            return null;
        }
    }
}
