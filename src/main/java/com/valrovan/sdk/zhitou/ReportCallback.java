/*
 * Handles the reply to one judge request sent by ZhitouReporter.requestJudge. It keeps the order,
 * amount, label, resolver and original Request, so a failure can fall back to an amount report and
 * a retry can resend the same request. Both callbacks log numbered events through the reporter. A
 * reply body is parsed into an UploadResponse, which leads to a retry, a stop, a fallback, or
 * dispatchResult.
 */
package com.valrovan.sdk.zhitou;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import android.app.Activity;
import android.util.Log;

import com.valrovan.sdk.zhitou.model.AppInfo2;
import com.valrovan.sdk.zhitou.model.UploadResponse;

import java.io.IOException;

class ReportCallback implements Callback {

    final ZhitouReporter reporter;
    final Activity activity;
    final int amount;
    final int retryCount;
    final String orderId;
    /**
     * label is the order's ext value taken in requestJudge. It is passed on as the amountStr
     * argument of postAmountReport, fallbackReport and dispatchResult.
     */
    final String label;
    final String adverExt;
    final ZhitouReporter.AmountResolver resolver;
    final AppInfo2 appInfo;
    final Request request;

    ReportCallback(ZhitouReporter reporter, Activity activity, String orderId, int amount,
                   String adverExt, String label, ZhitouReporter.AmountResolver resolver,
                   int retryCount, AppInfo2 appInfo, Request request) {
        this.reporter = reporter;
        this.activity = activity;
        this.orderId = orderId;
        this.amount = amount;
        this.adverExt = adverExt;
        this.label = label;
        this.resolver = resolver;
        this.retryCount = retryCount;
        this.appInfo = appInfo;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (reporter.debug) {
            Log.d(ZhitouReporter.TAG, "onFailure:" + e.toString());
        }
        // A transport failure logs event 7 and goes straight to an amount report, with no retry.
        reporter.reportEvent(activity, orderId, amount, "1", adverExt, 7);
        reporter.postAmountReport(activity, orderId, amount, label, adverExt, resolver);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // OkHttp calls onResponse for any HTTP reply, so event 6 is logged before the status or
        // body is examined.
        reporter.reportEvent(activity, orderId, amount, "1", adverExt, 6);
        try {
            // The body is read once. An exception from reading, parsing or dispatching lands in
            // the catch below and ends in fallbackReport.
            String body = response.body().string();
            if (reporter.debug) {
                Log.d(ZhitouReporter.TAG, "ret:" + body);
            }
            UploadResponse result = UploadResponse.parse(body);
            if (result == null) {
                reporter.fallbackReport(activity, orderId, amount, label, adverExt, resolver);
                return;
            }
            // Code 100001 schedules a resend through RetryTask 10 seconds later while retryCount
            // is below 12: counts 0 to 11 retry, and the call with count 12 logs event 13 and an
            // amount report instead. Codes 100002 and 100003 only log event 16, and any other code
            // goes on to the data check.
            switch (result.code) {
                case 100001:
                    // 每10秒重试一次，最多12次
                    if (retryCount < 12) {
                        reporter.reportEvent(activity, orderId, amount, "1", adverExt, 17);
                        if (reporter.mainHandler != null) {
                            RetryTask retry = new RetryTask(this);
                            reporter.mainHandler.postDelayed(retry, 10000);
                        }
                    } else {
                        reporter.reportEvent(activity, orderId, amount, "1", adverExt, 13);
                        reporter.postAmountReport(activity, orderId, amount, label, adverExt, resolver);
                    }
                    return;
                case 100002:
                case 100003:
                    reporter.reportEvent(activity, orderId, amount, "1", adverExt, 16);
                    return;
                default:
                    break;
            }
            if (result.data == null) {
                reporter.fallbackReport(activity, orderId, amount, label, adverExt, resolver);
                return;
            }
            reporter.dispatchResult(activity, orderId, amount, label, result, adverExt, resolver);
        } catch (Exception e) {
            e.printStackTrace();
            reporter.fallbackReport(activity, orderId, amount, label, adverExt, resolver);
        }
    }
}
