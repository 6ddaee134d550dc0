/*
 * Runs the retry on an executor thread, calling downloadImage with the task's fields and
 * retryCount plus one.
 */
package com.valrovan.sdk.util;

class RetryRunnable implements Runnable {
    final RetryTask retryTask;

    RetryRunnable(RetryTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void run() {
        retryTask.loader.downloadImage(retryTask.url, retryTask.callback, retryTask.retryCount + 1);
    }
}
