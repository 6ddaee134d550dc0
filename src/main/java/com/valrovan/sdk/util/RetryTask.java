/*
 * Holds one failed attempt's loader, URL, callback and count; it is posted with a delay on the
 * main Handler, and its run only hands a RetryRunnable to the loader's executor.
 */
package com.valrovan.sdk.util;

import com.valrovan.sdk.util.NetworkImageLoader.ImageLoadCallback;

/**
 * 重试任务类
 * 在主线程中延迟执行，再提交到线程池重试
 */
class RetryTask implements Runnable {
    final NetworkImageLoader loader;
    final String url;
    final ImageLoadCallback callback;
    final int retryCount;

    RetryTask(NetworkImageLoader loader, String url, ImageLoadCallback callback, int retryCount) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        // 在线程池中执行重试
        RetryTask self = this;
        // Moves the download off the main thread.
        loader.executor.execute(new RetryRunnable(self));
    }
}
