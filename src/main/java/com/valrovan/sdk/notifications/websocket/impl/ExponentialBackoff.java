/*
 * Exponential-backoff retry policy that allows at most six retries. Each nextDelay call returns
 * the current delay, then doubles it up to the 60-second cap. Successive calls return 2000, 4000,
 * 8000, 16000, 32000 and 60000 ms, then -1. Calling reset restarts the sequence.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import com.valrovan.sdk.notifications.websocket.api.RetryPolicy;

/**
 * 指数退避重连策略实现（含最大尝试次数限制）
 */
public class ExponentialBackoff implements RetryPolicy {
    private static final long initialDelayMs = 2000; // 初始延迟
    private static final long maxDelayMs = 60000; // 最大延迟（60秒）
    private static final int maxAttempts = 6; // 最大尝试次数

    private long currentDelayMs = initialDelayMs;
    private int attempts = 0;

    @Override
    public long nextDelay() {
        if (attempts >= maxAttempts) {
            return -1; // 返回-1表示停止重连
        }
        long delay = currentDelayMs;
        // Sixth step: doubling 32000 gives 64000, which is capped to 60000.
        currentDelayMs = Math.min(currentDelayMs * 2, maxDelayMs);
        attempts++;
        return delay;
    }

    @Override
    public boolean isExhausted() {
        return attempts >= maxAttempts;
    }

    @Override
    public void reset() {
        currentDelayMs = initialDelayMs;
        attempts = 0;
    }
}
