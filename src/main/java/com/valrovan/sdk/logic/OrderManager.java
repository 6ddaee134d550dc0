/*
 * Starts a payment order in one of two ways. When DeviceState.cloudGame is "1", all order fields
 * plus the access token, fusion version and app key are packed into one JSON string and broadcast
 * to the cloud-game host package, and the method returns without touching the callback. Otherwise
 * it builds a cancellable OkHttpAsyncTask whose adapter forwards start, completion and error to
 * the caller. It executes an order request from NetMsgHandler either at once or after a pay-notice
 * dialog is closed.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings.StringResources;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理器
 *
 */

public class OrderManager {

    /**
     * Lazily created singleton; getInstance ignores its Context.
     */
    private static OrderManager instance;

    private OrderManager() {
    }

    public static synchronized OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    public void createOrder(final Context context, long amount, String ext, String level, String orderId,
                            String goodsName, String roleId, String roleName, String serverNo, final String notifyUrl,
                            String flag, final RequestCallback<OrderResponse> callback, final boolean valroVanOrder, String channel_adver, String jsonInfo) {
        // A cloudGame of "1", in any letter case, selects cloud-game payment.
        if (DeviceState.cloudGame.equalsIgnoreCase("1")) { // 云游戏支付
            // The caller gets no onStart, onComplete or onError from this branch.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("amount", amount);
                jsonObject.put("ext", ext);
                jsonObject.put("level", level);
                jsonObject.put("orderId", orderId);
                jsonObject.put("goodsName", goodsName);
                jsonObject.put("roleId", roleId);
                jsonObject.put("roleName", roleName);
                jsonObject.put("serverNo", serverNo);
                jsonObject.put("notifyUrl", notifyUrl);
                jsonObject.put("flag", flag);
                jsonObject.put("valroVanOrder", valroVanOrder);
                jsonObject.put("channel_adver", channel_adver);
                jsonObject.put("json_info", jsonInfo);

                jsonObject.put("access_token", DeviceState.initResult.getAccessToken());
                jsonObject.put("ver", DeviceState.fusionVersion);
                jsonObject.put("app_key", DeviceState.fusionAppKey);
            } catch (JSONException e) {
                // A JSONException here is only printed; the broadcast below still goes out with
                // whichever fields were put before the failure.
                e.printStackTrace();
            }
            Log.i(OrderManager.class.getSimpleName(), "clound game, order: " + jsonObject.toString());

            Uri uri = Uri.parse("package://com.sqtech.sqcloud");
            // setPackage restricts the intent to the host package, so only that package's
            // receivers get the JSON under the payment_url extra.
            Intent intent=new Intent("com.sqtech.sqcloud.game.PAYMENT_URL");
            intent.putExtra("payment_url", jsonObject.toString());
            intent.setData(uri);
            intent.setPackage("com.sqtech.sqcloud");
            context.sendBroadcast(intent);
            return;
        }
        // Declared final so the notice dialog's close listener can execute it later.
        final OkHttpAsyncTask<OrderResponse> task = new OkHttpAsyncTask<>(new RequestCallback<OrderResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onComplete(OrderResponse response) {
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onError(ValroVanFusionException error) {
                // The error toast is shown even when callback is null, and before the error is
                // forwarded.
                Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, OrderResponse.class, context,true);
        // Unlike the other managers' tasks, this one is cancellable.
        task.setCancelAble(true);
        // 创建订单
        if (!StringUtil.isEmpty(DeviceState.initResult.getPayNotice())) {
            FusionNoticeDialogActivity.show(context,
                    StringResources.globalNotice,
                    DeviceState.initResult.getPayNotice(),
                    new FusionNoticeDialogActivity.OnCloseListener() {
                        @Override
                        public void onClose() {
                            task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId,
                                    goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag, jsonInfo));
                        }
                    });
        } else {
            // 开始加载支付
            task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId,
                    goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag, jsonInfo));

            Log.e("充值调用","paymanager-PayManager1-end");
        }

    }
}
