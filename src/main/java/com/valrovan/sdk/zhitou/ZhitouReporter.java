/*
 * Reports order and purchase events and asks a server whether and how a paid order should be
 * reported further. Public methods log numbered events through StatReporter; once an order is
 * confirmed, submitPurchase posts a signed form, requestJudge sends it with OkHttp, and
 * ReportCallback routes the reply to dispatchResult, fallbackReport or a delayed retry.
 * dispatchSteps emits one report per entry in the returned lists, and postAmountReport asks the
 * caller's AmountResolver for an amount. The singleton, the per-order status map, the main-thread
 * Handler and the URL and ticket from init are shared across calls.
 */
package com.valrovan.sdk.zhitou;

import okhttp3.Request;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.util.Md5Util2;
import com.valrovan.sdk.zhitou.model.AppInfo2;
import com.valrovan.sdk.zhitou.model.UploadResponse;
import com.valrovan.sdk.zhitou.stat.StatReporter;
import com.valrovan.sdk.zhitou.order.OrderStatusChecker;
import com.valrovan.sdk.zhitou.order.RetryInterceptor;
import com.valrovan.sdk.zhitou.order.TaskScheduler;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ZhitouReporter {

    /**
     * Called on the main thread by postAmountReport, and its result becomes the amount of the
     * event 20 report. The eventId parameter receives the amountStr passed to postAmountReport,
     * not an event id.
     */
    public interface AmountResolver {
        int resolveAmount(String orderId, int amount, String eventId);
    }

    static final String TAG = "b";
    private static final String FLAG_TRUE = "1";
    private static final String FLAG_FALSE = "0";
    private static final String DEFAULT_URL	   =
            "https://f1.sdkhost.example/api/sdk/JudgeIsUploadByZhiTou.php";
    private static final String DEFAULT_TICKET = "YOUR_TICKET";

    private static ZhitouReporter instance;

    /**
     * debug gates every Log.d call here and in ReportCallback; it is package-private so
     * ReportCallback can read it.
     */
    boolean debug;
    private String zhitouUrl = DEFAULT_URL;
    private String ticket = DEFAULT_TICKET;
    // 订单号 -> 判定请求是否已成功发出
    private final ConcurrentHashMap<String, Boolean> orderStatus = new ConcurrentHashMap<>();

    /**
     * Bound to the main Looper, so each posted task, including delayed steps, retries and resolver
     * calls, runs on the UI thread. After release sets it to null, steps run at once and retries
     * and amount reports are skipped.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private ZhitouReporter() {}

    // ============================= 订单上报（事件日志） ====================================
    final void reportEvent(Activity activity, String orderId, int amount, String state,
                           String eventId, int eventType) {
        // Plain events pass an empty extra id and a zero extra amount; only scheduleReport fills
        // that pair.
        dispatchReport(activity, orderId, amount, "", 0, state, eventId, eventType);
    }

    private void dispatchReport(Activity activity, String orderId, int amount,
                                String extra, int extraAmount, String state,
                                String eventId, int eventType) {
        if (debug) {
            Log.d(TAG, "reportHasvOrder: orderId:" + orderId + " amount:" + amount
                    + " vorderId:" + extra + " vamount:" + extraAmount + " isZhitou:" + state
                    + " adverExt:" + eventId + " eventType:" + eventType);
        }
        // StatReporter.report takes eventType before eventId, the reverse of this method's
        // parameter order.
        StatReporter.report(activity, orderId, amount, extra, extraAmount,
                state, eventType, eventId);
    }

    /**
     * A null or empty moneyList is reported as event 15 and stops there. Otherwise orderIdList
     * and orderNameList are indexed in step with moneyList, so they must be at least as long.
     */
    private void dispatchSteps(final Activity activity, final String orderId, final int amount,
                               final String extra, UploadResponse response,
                               final int eventType, final String eventId,
                               final AmountResolver resolver) {
        List<Integer> costList = response.data.moneyList;
        if (costList == null) {
            reportEvent(activity, orderId, amount, "1", eventId, 15);
            return;
        }
        int size = costList.size();
        if (size == 0) {
            reportEvent(activity, orderId, amount, "1", eventId, 15);
            return;
        }

        // Each index i gives one scheduleReport with orderIdList[i] as the extra id, moneyList[i]
        // as its amount and orderNameList[i] as the label. For example, moneyList [5, 0] gives one
        // normal report of 5 and one event 15 report for the zero.
        for (int i = 0; i < size; i++) {
            final int vAmount = response.data.moneyList.get(i);
            scheduleReport(activity, orderId, amount, response.data.orderIdList.get(i),
                    vAmount, response.data.orderNameList.get(i),
                    response, eventType, eventId, resolver, i);
        }
    }

    private void scheduleReport(final Activity activity, final String orderId, final int amount,
                                final String extra, final int vAmount, final String amountStr,
                                UploadResponse response, final int eventType, final String eventId,
                                final AmountResolver resolver, int i) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A zero step amount logs event 15 and no amount report. A non-zero step logs the
                // given event type, then asks the resolver for an amount keyed by the step's own
                // order id and label.
                if (vAmount == 0) {
                    dispatchReport(activity, orderId, amount, extra, vAmount, "1", eventId, 15);
                } else {
                    dispatchReport(activity, orderId, amount, extra, vAmount, "1", eventId, eventType);
                    postAmountReport(activity, extra, vAmount, amountStr, eventId, resolver);
                }
            }
        };

        // 延迟列表单位为秒
        if (response.data.waitSecondsList != null && !response.data.waitSecondsList.isEmpty() && mainHandler != null) {
            // Delays are in seconds. For example, a value of 3 becomes 3000 ms. waitSecondsList is
            // indexed by i, so it must match moneyList in length whenever it is not empty.
            long delay = ((long) response.data.waitSecondsList.get(i)) * 1000;
            mainHandler.postDelayed(task, delay);
        } else {
            // With no delay list or no Handler, the step runs at once on the calling thread, which
            // from ReportCallback is an OkHttp callback thread, not the main thread.
            task.run();
        }
    }

    // ============================= 判定结果处理 ====================================
    final void dispatchResult(Activity activity, String orderId, int amount, String amountStr,
                              UploadResponse response, String eventId, AmountResolver resolver) {
        // uploadFlag values 1, 2 and 3 all go through dispatchSteps and differ only in the event
        // type given to each step (4, 12 and 11). Any other value, such as 0, falls back to event
        // 14 and a plain amount report.
        int mergeType = response.data.uploadFlag;
        switch (mergeType) {
            case 1:
                dispatchSteps(activity, orderId, amount, amountStr, response,
                        4, eventId, resolver);
                break;
            case 2:
                dispatchSteps(activity, orderId, amount, amountStr, response,
                        12, eventId, resolver);
                break;
            case 3:
                dispatchSteps(activity, orderId, amount, amountStr, response,
                        11, eventId, resolver);
                break;
            default:
                fallbackReport(activity, orderId, amount, amountStr, eventId, resolver);
                break;
        }
    }

    final void fallbackReport(Activity activity, String orderId, int amount, String amountStr,
                              String eventId, AmountResolver resolver) {
        reportEvent(activity, orderId, amount, "1", eventId, 14);
        postAmountReport(activity, orderId, amount, amountStr, eventId, resolver);
    }

    // ============================= 支付成功触发：提交知途判定 ====================================
    private void submitPurchase(Activity activity, AppInfo2 info,
                                String eventId, AmountResolver resolver) {
        String orderId = info.order.orderId;

        // An order id seen before is not resubmitted. It only logs event 19, with state "1" if an
        // earlier submission got past requestJudge and "0" if that one is still in progress or
        // threw.
        if (!orderStatus.containsKey(orderId)) {
            // The same millisecond timestamp is sent as time and fed into the sign, so both must
            // come from this one value.
            String time = String.valueOf(System.currentTimeMillis());

            FormBody body = new FormBody.Builder()
                    .add("ln_uid", info.user.lnUid)
                    .add("app", info.user.app)
                    .add("user_id", info.user.userId)
                    .add("order_id", info.order.orderId)
                    .add("money", String.valueOf(info.order.amount))
                    .add("event_type", "4")
                    .add("time", time)
                    .add("sign", buildSign(info.user.userId, time))
                    .add("method", "main")
                    .add("version", "3.0")
                    .add("os_type", "android")
                    .build();

            Request request = new Request.Builder()
                    .url(zhitouUrl).post(body).build();

            if (debug) {
                Log.d(TAG, "purchaseSuccess:" + request.toString());
            }

            // Marking the order false before the call stops a second call for the same id from
            // submitting while this one is in progress. true is set once requestJudge returns,
            // which is when the call has been enqueued, before any server reply.
            orderStatus.put(orderId, false);
            try {
                requestJudge(activity, info, request, 0, eventId, resolver);
                orderStatus.put(orderId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (debug) {
                Log.d(TAG, "orderId：" + orderId + ", is exist.");
            }
            if (Boolean.TRUE.equals(orderStatus.get(orderId))) {
                reportEvent(activity, orderId, 0, FLAG_TRUE, eventId, 19);
            } else {
                reportEvent(activity, orderId, 0, FLAG_FALSE, eventId, 19);
            }
        }
    }

    /**
     * The sign input is userId, time and ticket joined with no separator; for example, user 42 at
     * time 1000 gives "421000" followed by the ticket, which goes to Md5Util2.stringMd5.
     */
    private String buildSign(String userId, String time) {
        return Md5Util2.stringMd5(userId + time + ticket);
    }

    // ============================= 金额回调上报 ====================================
    final void postAmountReport(final Activity activity, final String orderId, final int amount,
                                final String amountStr, final String eventId,
                                final AmountResolver resolver) {
        // Without a Handler, as after release, nothing is posted, and with a null resolver the
        // posted task does nothing, so neither case logs event 20.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resolver != null) {
                        int resolved = resolver.resolveAmount(orderId, amount, amountStr);
                        reportEvent(activity, orderId, resolved, "1", eventId, 20);
                    }
                }
            });
        }
    }

    // ============================= 发送判定请求 ====================================
    final void requestJudge(Activity activity, AppInfo2 info, Request request,
                            int retryCount, String eventId, AmountResolver resolver) {
        // Each call, the first one and every retry alike, logs event 18 before sending, and it
        // carries the order's ext value on as the label.
        String orderId = info.order.orderId;
        int defaultAmount = info.order.amount;
        String resolvedAmount = info.order.ext;

        reportEvent(activity, orderId, defaultAmount, "0", eventId, 18);

        Call call = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor())
                .build()
                .newCall(request);

        ReportCallback callback = new ReportCallback(
                this, activity, orderId, defaultAmount, eventId, resolvedAmount, resolver,
                retryCount, info, request);
        // enqueue returns at once; the reply arrives later in ReportCallback on an OkHttp
        // background thread.
        call.enqueue(callback);
    }

    // ============================= 公开API：按事件类型上报 ====================================
    public void reportByType(final Activity activity, final String state,
                             final String eventId, final int eventType) {
        // Events not tied to an order are logged with an empty order id and amount 0.
        reportEvent(activity, "", 0, state, eventId, eventType);
    }

    // ============================= 公开API：事件1 ====================================
    public void reportEvent1(Activity activity, String eventId) {
        reportByType(activity, FLAG_FALSE, eventId, 1);
    }

    // ============================= 公开API：事件2 ====================================
    public void reportEvent2(Activity activity, String eventId) {
        reportByType(activity, FLAG_FALSE, eventId, 2);
    }

    // ============================= 公开API：事件3 ====================================
    public void reportEvent3(Activity activity, String eventId) {
        reportByType(activity, FLAG_FALSE, eventId, 3);
    }

    // ============================= 公开API：上报支付（事件5） ====================================
    public void reportPurchase(Activity activity, AppInfo2 info, String eventId) {
        reportEvent(activity, info.order.orderId, info.order.amount, FLAG_FALSE, eventId, 5);
    }

    // ============================= 公开API：订单校验（事件8/9/10） ====================================
    public void verifyThenPurchase(final Activity activity, final AppInfo2 info,
                                   final String eventId, final AmountResolver resolver) {
        final String orderId = info.order.orderId;
        final int amount = info.order.amount;

        // Passes the order id twice and 3 to OrderStatusChecker. Every status check logs event 8
        // and each error logs event 9, and only a completed status cancels the schedule and moves
        // on to submitPurchase.
        OrderStatusChecker.getInstance().scheduleOrderCheck(activity, orderId, orderId,
                3, new OrderStatusChecker.OrderStatusListener() {
                    @Override
                    public void onError(ValroVanFusionException e) {
                        reportEvent(activity, orderId, amount, FLAG_FALSE, eventId, 9);
                    }

                    @Override
                    public void onStatusChecked(boolean completed, boolean needMoreRetry) {
                        reportEvent(activity, orderId, amount, FLAG_FALSE, eventId, 8);
                        if (completed) {
                            OrderStatusChecker.getInstance().cancelSchedule(info.order.orderId);
                            submitPurchase(activity, info, eventId, resolver);
                        }
                    }
                });
    }

    public void completePurchase(Activity activity, AppInfo2 info,
                                 String eventId, AmountResolver resolver) {
        // Skips the status check: it cancels any pending check for the order, logs event 10 and
        // submits directly. The order map in submitPurchase stops a second submission if
        // verifyThenPurchase also completes.
        OrderStatusChecker.getInstance().cancelSchedule(info.order.orderId);
        reportEvent(activity, info.order.orderId, info.order.amount, FLAG_FALSE, eventId, 10);
        submitPurchase(activity, info, eventId, resolver);
    }

    // ============================= 公开API：订单上报 ====================================
    public void reportOrderWithFlag(Activity activity, String orderId,
                                    String eventId, int eventType) {
        reportEvent(activity, orderId, 0, FLAG_FALSE, eventId, eventType);
    }

    // ============================= 公开API：自定义事件类型上报 ====================================
    public void reportEventWithType(Activity activity, String eventId, int eventType) {
        reportByType(activity, FLAG_FALSE, eventId, eventType);
    }

    // ============================= 生命周期 ====================================
    public static ZhitouReporter getInstance() {
        // Creates one shared instance lazily, checking again inside the class lock so two threads
        // cannot both create it.
        if (instance == null) {
            synchronized (ZhitouReporter.class) {
                if (instance == null) {
                    instance = new ZhitouReporter();
                }
            }
        }
        return instance;
    }

    public void init(String zhitouUrl, String ticket, boolean debug) {
        this.debug = debug;
        // A null or empty url or ticket keeps the current value, so init can change debug alone by
        // passing empty strings.
        if (!TextUtils.isEmpty(zhitouUrl)) {
            this.zhitouUrl = zhitouUrl;
        }
        if (!TextUtils.isEmpty(ticket)) {
            this.ticket = ticket;
        }
        if (debug) {
            Log.d(TAG, "init zhitouUrl=" + this.zhitouUrl);
        }
    }

    /**
     * Cancels TaskScheduler tasks, drops pending Handler posts and forgets submitted orders.
     * mainHandler becomes null and nothing here recreates it, so afterwards delayed steps run at
     * once and amount reports and retries stop.
     */
    public void release() {
        TaskScheduler.getInstance().cancelAll();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        orderStatus.clear();
    }
}
