/*
 * Sends one stat event to /api/stat/event. report builds the network task first and then asks
 * OaidHelper for the OAID asynchronously. Only when that callback arrives does it build the
 * request with buildRequest and run the task. The outcome is only logged, and nothing is passed
 * back to the caller.
 */
package com.valrovan.sdk.zhitou.stat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oaid.OaidHelper;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DeviceUtil;

/**
 * 统计上报
 *
 */

public class StatReporter {
  private static final String TAG = "c";
  private static final String API_PATH = "/api/stat/event";

  /**
   * Fills the request from the DeviceState values and the arguments, and turns each int into its
   * decimal string. The time is the current milliseconds divided by 1000, so 12345678 ms becomes
   * "12345".
   */
  private static BaseRequest buildRequest(Context context, String orderId, int money, String virtuallyOrderId, int virtuallyMoney, String judgeUploadByZhiTou, int eventType, String oaid, String advExt) {
    StatEventRequest request = new StatEventRequest();
    request.setAppid(DeviceState.fusionAppId);
    request.setApiUrl(API_PATH);
    request.setAppsecret(DeviceState.fusionAppKey);
    request.setAdvExt(advExt);
    request.setCampaignId(DeviceState.fusionVersion);
    // caid and idfa are always sent as empty strings.
    request.setCaid("");
    request.setIdfa("");
    request.setOaid(oaid);
    request.setOrderId(orderId);
    request.setTime(String.valueOf(System.currentTimeMillis() / 1000));
    request.setEventType("" + eventType);
    request.setMoney("" + money);
    request.setVirtuallyMoney("" + virtuallyMoney);
    request.setVirtuallyOrderId(virtuallyOrderId);
    request.setJudgeUploadByZhiTou(judgeUploadByZhiTou);
    request.setUuid(DeviceUtil.getDeviceId(context));
    // The imei field takes DeviceUtil.getBlankValue rather than a value read from the device.
    request.setImei(DeviceUtil.getBlankValue(context));
    return request;

  }

  /**
   * 事件上报
   *
   * @param context             Context
   * @param orderId             订单号
   * @param money               金额
   * @param virtuallyOrderId    模糊化订单号
   * @param virtuallyMoney      模糊化金额
   * @param judgeUploadByZhiTou 是否上传智投标志
   * @param eventType           事件类型
   * @param advExt              透传参数
   */
  public static void report(final Context context, final String orderId, final int money, final String virtuallyOrderId, final int virtuallyMoney, final String judgeUploadByZhiTou, final int eventType, final String advExt) {
    final OkHttpAsyncTask<StatEventResponse> task =
        new OkHttpAsyncTask<>(new RequestCallback<StatEventResponse>() {
          @Override
          public void onStart() {
          }

          @Override
          public void onComplete(StatEventResponse response) {
            Log.d(TAG, "report success.");
          }

          @Override
          public void onError(ValroVanFusionException exception) {
            exception.printStackTrace();
          }
        }, StatEventResponse.class, context);
    // The task is fully set up before the OAID lookup starts, so the callback only has to build
    // the request and execute it.
    task.setCancelAble(false);

    OaidHelper.getOaidAsync(context, new OaidHelper.OaidCallback() {
      @Override
      public void callback(String oaid) {
        // The PENDING check lets the task run only once even if the OAID callback fires more than
        // once, because AsyncTask.execute throws on a task that has already started.
        if (task.getStatus() == AsyncTask.Status.PENDING) {
          task.execute(buildRequest(context, orderId, money, virtuallyOrderId, virtuallyMoney, judgeUploadByZhiTou, eventType, oaid, advExt));
        }
      }
    });

  }
}
