package com.valrovan.reportsdk.open;

public class TimerListener {

    /**
     * Callback for each polling round. The retryCount argument lets the caller decide when to
     * stop.
     */
    public interface OnTimerListener {
        /**
         * @param retryCount 轮询计数回执值（当前轮询次数）
         * @param ret        请求成功回执值(当ret=0,表示该操作执行成功并结束轮询)
         */
        void onRetrySuccess(int retryCount, int ret);

        /**
         * @param retryCount 轮询计数回执值（当前轮询次数）
         */
        void onRetryFailure(int retryCount);
    }

}
