package com.valrovan.sdk.notifications.websocket.api;

/**
 * 重连策略接口。
 */
public interface RetryPolicy {

    /**
     * 获取下一次重连延迟时间（毫秒）。
     *
     * @return 延迟时间，返回-1表示停止重连
     */
    long nextDelay();

    /**
     * 检测是否达到最大重连次数。
     *
     * @return true 如果已达到最大重连次数
     */
    boolean isExhausted();

    /**
     * 重置重连状态。
     */
    void reset();
}
