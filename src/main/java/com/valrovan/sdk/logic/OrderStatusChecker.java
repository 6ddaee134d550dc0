/*
 * Asks the server whether an order is paid and delivered. It can check once through
 * checkOrderStatus, or repeatedly through TaskScheduler under a caller-chosen key that cancelCheck
 * later uses to stop the polling. Each check turns the two numeric status fields into booleans and
 * hands them to an OrderStatusListener, which also receives request errors.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.util.Log;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.OrderStatusResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.zhitou.order.TaskScheduler;

/**
 * 订单状态检查器
 *
 */
public class OrderStatusChecker {

    /**
     * Status value meaning yes; any other pay_status or send_status maps to false.
     */
    public static final int ENABLED = 1;

    private static final String TAG = "k";

    private static OrderStatusChecker instance = null;

    // 查单间隔（毫秒）
    private static int[] timeoutsMillis = new int[]{180000, 300000};

    public interface OrderStatusListener {

        void onStatusResult(boolean payStatus, boolean sendStatus);

        void onError(ValroVanFusionException e);

    }

    private OrderStatusChecker() {
    }

    public static synchronized OrderStatusChecker getInstance() {
        if (instance == null) {
            instance = new OrderStatusChecker();
        }
        return instance;
    }

    /**
     * extern must be the same key passed to scheduleOrderStatusCheck for the repeating check to
     * stop.
     */
    public void cancelCheck(String extern) {
        TaskScheduler.getInstance().cancel(extern);
    }

    /**
     * listener is invoked without a null check on both success and error, so it must not be null.
     */
    public void checkOrderStatus(final Activity activity,final String orderId, final OrderStatusListener listener) {

        OkHttpAsyncTask<OrderStatusResponse> task = new OkHttpAsyncTask<>(new RequestCallback<OrderStatusResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(OrderStatusResponse response) {
                Log.d(TAG, "checkOrderStatus.onComplete");
                boolean payStatus = false;
                boolean sendStatus = false;
                // For example, pay_status 1 and send_status 0 yield onStatusResult(true, false).
                if (response.data.getPay_status() == ENABLED) {
                    payStatus = true;
                }
                if (response.data.getSend_status() == ENABLED) {
                    sendStatus = true;
                }
                listener.onStatusResult(payStatus, sendStatus);
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG, "checkOrderStatus.onError");
                listener.onError(e);
            }
        }, OrderStatusResponse.class, activity, false);
        task.setCancelAble(false);
        // The current time in milliseconds goes along as a second request value, so repeated
        // checks of one order send differing requests.
        task.execute(NetMsgHandler.createOrderStatusRequest(orderId, System.currentTimeMillis() + ""));
    }

    /**
     * Polls the order every 180000 ms (3 minutes), requestCount times, under the timer key extern.
     * Starting again with the same key is handled by TaskScheduler.
     */
    public void scheduleOrderStatusCheck(final Activity activity, String extern, final String orderId, int requestCount, final OrderStatusListener listener) {

        // Each tick calls checkOrderStatus afresh, so one listener receives a result or an error
        // per tick.
        TaskScheduler.getInstance().scheduleRepeating(extern, 180000L, requestCount, new TaskScheduler.ScheduleCallback() {
            @Override
            public void schedule() {
                checkOrderStatus(activity, orderId, listener);
            }
        });
    }
}
