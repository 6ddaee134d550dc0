/*
 * Checks an order's pay and send status over the network, either once or repeatedly.
 * checkOrderStatus sends one request through OkHttpAsyncTask and turns the two status codes in the
 * reply into booleans for the listener. scheduleOrderCheck hands repeated calls of
 * checkOrderStatus to TaskScheduler under a user id, and cancelSchedule stops the timer stored
 * under that same id.
 */
package com.valrovan.sdk.zhitou.order;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.dto.OrderStatusResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 查询订单状态
 *
 */
public class OrderStatusChecker {

  private static final String TAG = "a";
  public static final int ORDER_TYPE = 1;

  /**
   * Each finished check reaches the listener through either onStatusChecked or onError, which run
   * as RequestCallback.onComplete or onError.
   */
  public interface OrderStatusListener {
    void onStatusChecked(boolean isPaid, boolean isSent);

    void onError(ValroVanFusionException exception);
  }

  private static OrderStatusChecker instance;

  private static final long TIMEOUT_MS = 30 * 1000; // 30秒

  private OrderStatusChecker() {
  }

  /**
   * Created lazily on the first call; the lock is taken only while instance is still null.
   */
  public static OrderStatusChecker getInstance() {
    if (instance == null) {
      synchronized (OrderStatusChecker.class) {
        if (instance == null) {
          instance = new OrderStatusChecker();
        }
      }
    }
    return instance;
  }

  /**
   * The userId must match the one given to scheduleOrderCheck; an id with no timer only logs and
   * removes nothing.
   */
  public void cancelSchedule(String userId) {
    TaskScheduler.getInstance().cancel(userId);
  }

  /**
   * 查询订单状态
   *
   * @param orderId  orderId
   * @param callback callback
   */
  public void checkOrderStatus(final Activity activity, final String orderId, final OrderStatusListener callback) {
    OkHttpAsyncTask<OrderStatusResponse> orderStatusTask = new OkHttpAsyncTask<>(new RequestCallback<OrderStatusResponse>() {
      @Override
      public void onStart() {
      }

      @Override
      public void onComplete(OrderStatusResponse response) {
        Log.d(TAG, "checkOrderStatus.onComplete");
        // Only a status of exactly 1 counts as true; 0, 2 or any other value gives false.
        boolean isPaid = response.data.getPay_status() == 1;
        boolean isSent = response.data.getSend_status() == 1;
        callback.onStatusChecked(isPaid, isSent);
      }

      @Override
      public void onError(ValroVanFusionException exception) {
        Log.d(TAG, "checkOrderStatus.onError");
        callback.onError(exception);
      }
    }, OrderStatusResponse.class, activity, false);

    orderStatusTask.setCancelAble(false);
    // A newly built AsyncTask is in the PENDING state, so this test passes and every call runs its
    // own new task.
    if (orderStatusTask.getStatus() != AsyncTask.Status.RUNNING) {
      // The current time in milliseconds is passed with the order id, so each request gets a fresh
      // value.
      orderStatusTask.execute(NetMsgHandler.createOrderStatusRequest(orderId, String.valueOf(System.currentTimeMillis())));
    }
  }

  /**
   * 定时查询订单状态
   *
   * @param orderId orderId
   */
  public void scheduleOrderCheck(final Activity activity, String userId, final String orderId, int maxRuns, final OrderStatusListener callback) {
    // TIMEOUT_MS is both the first delay and the period: with maxRuns 4, checks run at 30, 60, 90
    // and 120 seconds, and the next tick cancels the timer. Scheduling again with the same userId
    // replaces the earlier timer.
    TaskScheduler.getInstance().scheduleRepeating(userId, TIMEOUT_MS, maxRuns, new TaskScheduler.ScheduleCallback() {
      @Override
      public void schedule() {
        checkOrderStatus(activity, orderId, callback);
      }
    });
  }
}
