package com.valrovan.sdk.common.util.eventbus;

/**
 * 定义事件总线接口
 */
public interface IEventBus {
    /**
     * 注册订阅者
     * @param subscriber 订阅者对象
     */
    void register(Object subscriber);

    /**
     * 取消注册订阅者
     * @param subscriber 订阅者对象
     */
    void unregister(Object subscriber);

    /**
     * 发布事件
     * @param event 事件对象
     */
    void post(Object event);
}
