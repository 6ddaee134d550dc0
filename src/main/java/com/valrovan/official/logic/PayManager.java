/*
 * Wraps payment requests to the server behind an init check. Every request method first calls
 * checkInitSucc, which reports NotInitException(-104) and stops unless ValroVanContext.initStatus
 * is 2. It then runs an OkHttpAsyncTask that parses the response into the given DTO class. The
 * Alipay and UnionPay methods both go through doCommonPayOrderRequest, which sends the same web
 * order request as doWebOrderRequest; they differ only in the response class. checkMoneyValid
 * turns an amount string into whole cents for the money argument.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.util.Pair;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.OrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

public class PayManager {


    /**
     * Fixed page size sent with every order list request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 单例
     */
    private static PayManager sInstance;

    private PayManager() {
    }

    public synchronized static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * Returns false when init has not succeeded, having already notified a non-null listener, so
     * callers just return.
     */
    public boolean checkInitSucc(IResponse<?> responseListener) {
        if (ValroVanContext.initStatus != 2) {
            // 还未初始化成功
            if (responseListener != null) {
                responseListener.onError(new NotInitException(-104));
            }
            return false;
        }
        return true;
    }

    /**
     * 检查金额有效性
     *
     * @param money 金额字符串
     * @return Pair<Boolean, String>, first=true，second=金额（单位分）
     * Pair<Boolean, String>, first=false，second=错误消息
     */
    public Pair<Boolean, String> checkMoneyValid(String money) {
        try {
            Double temp = Double.parseDouble(money);
            // BigDecimal.valueOf uses the double's shortest decimal string, so "0.29" gives
            // exactly 29 cents rather than 28.999. Extra digits are cut, not rounded: "12.345"
            // gives 1234.
            long moneyLong = BigDecimal.valueOf(temp).movePointRight(2).setScale(0, RoundingMode.DOWN).longValue();
            // Zero and negatives fail: "0.009" becomes 0 and "-5" becomes -500, and both are
            // reported as PAY_AMOUNT_NEGATIVE.
            if (moneyLong > 0) {
                return new Pair<>(true, String.valueOf(moneyLong));
            } else {
                return new Pair<>(false, Constant.Message.PAY_AMOUNT_NEGATIVE);
            }
        } catch (Exception e) {
            // A null, non-numeric or NaN input throws above and is reported as PAY_AMOUNT_INVALID.
            e.printStackTrace();
            return new Pair<>(false, Constant.Message.PAY_AMOUNT_INVALID);
        }
    }

    /**
     * 支付宝支付
     */
    public void doAliPayOrderRequest(Context context, String orderNo, String attach, long money, String payType, final String pkgName,
                                     final String bundleName, final String payMethod, final String roleId, final String serverId, final IResponse<APOrderResponse> responseListener) {
        // The Alipay response is parsed as APOrderResponse; the request is the common web order
        // request.
        doCommonPayOrderRequest(context, orderNo, attach, money, payType, pkgName, bundleName, payMethod, roleId, serverId, responseListener, APOrderResponse.class);
    }

    public <T extends BaseResponse> void doCommonPayOrderRequest(Context context, String orderNo, String attach, long money, String payType, final String pkgName,
                               final String bundleName, final String payMethod, final String roleId, final String serverId, final IResponse<T> responseListener, final Class<T> tClass) {
        if (!checkInitSucc(responseListener)) {
            return;
        }

        // Unlike the collect and init tasks, this uses the three-argument constructor and does not
        // call setCancelAble.
        OkHttpAsyncTask<T> task = new OkHttpAsyncTask<>(responseListener, tClass, context);
        task
                .execute(NetMsgHandler.createWebOrderRequest(orderNo, attach, money, pkgName, payMethod, bundleName, roleId, serverId));
    }

    /**
     * 银联支付
     */
    public void doUPPayOrderRequest(Context context, String orderNo, String attach, long money, String payType, final String pkgName,
                               final String bundleName, final String payMethod, final String roleId, final String serverId, final IResponse<UPPayOrderResponse> responseListener) {
        // The UnionPay response is parsed as UPPayOrderResponse; the request is the same as for
        // Alipay.
        doCommonPayOrderRequest(context, orderNo, attach, money, payType, pkgName, bundleName, payMethod, roleId, serverId, responseListener, UPPayOrderResponse.class);
    }

    /**
     * 网页支付下单
     */
    public void doWebOrderRequest(Context context, String orderNo, String attach, long money, final String pkgName,
                               final String bundleName, final String payMethod, final String roleId, final String serverId, final IResponse<OrderResponse> responseListener) {
        if (!checkInitSucc(responseListener)) {
            return;
        }

        OkHttpAsyncTask<OrderResponse> task = new OkHttpAsyncTask<>(responseListener, OrderResponse.class, context);
        task
                .execute(NetMsgHandler.createWebOrderRequest(orderNo, attach, money, pkgName, payMethod, bundleName, roleId, serverId));
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(Context context, int page, final IResponse<OrderListResponse> listener) {
        if (!checkInitSucc(listener)) {
            return;
        }

        OkHttpAsyncTask<OrderListResponse> task = new OkHttpAsyncTask<>(listener, OrderListResponse.class, context);
        // page is passed as given, together with the fixed page size of 10.
        task
                .execute(NetMsgHandler.createGetOrderListRequest(page, PAGE_SIZE));
    }

    /**
     * 获取支付通道列表
     */
    public void getPayChannelList(final Context context, long money, final IResponse<PayChannel> listener) {
        if (!checkInitSucc(listener)) {
            return;
        }

        // The raw channel list is converted with PayChannel.parse before it reaches the listener,
        // which is why the listener's type differs from the task's.
        OkHttpAsyncTask<PayChannelListResponse> task = new OkHttpAsyncTask<>(new IResponse<PayChannelListResponse>() {

            // onStart is not forwarded to the listener.
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }

            @Override
            public void onComplete(PayChannelListResponse response) {
                if (listener != null) {
                    // Parsing happens only when there is a listener to receive the result.
                    PayChannel payChannel = PayChannel.parse(context, response);
                    listener.onComplete(payChannel);
                }
            }
        }, PayChannelListResponse.class, context);
        task
                .execute(NetMsgHandler.createGetPayChannelRequest(money));
    }
}
