/*
 * Runs one delayed retry: it resends the stored request through requestJudge with retryCount
 * raised by one, so each retry gets a new ReportCallback carrying the higher count.
 */
package com.valrovan.sdk.zhitou;

class RetryTask implements Runnable {

    final ReportCallback callback;

    RetryTask(ReportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.reporter.requestJudge(callback.activity, callback.appInfo, callback.request,
                callback.retryCount + 1, callback.adverExt, callback.resolver);
    }
}
