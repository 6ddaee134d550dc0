/*
 * Turns payment requests from a pay view into PayManager calls and routes each asynchronous result
 * back to that view. A price is validated first and used to fetch the available channels. The view
 * then places an order through one of three paths, and each path reports back either the order
 * data for its channel or an error message. No state is kept between calls besides the context,
 * the view and the shared PayManager.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.OrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.MCrypt;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.PayChannel;

public class PayPresenter implements PayContract.Presenter {

    private Context mContext;
    private PayContract.View mPayChannelView;
    private PayManager mPayManager;

    public PayPresenter(Context context, PayContract.View view){
        mPayManager = PayManager.getInstance();
        mContext = context;
        mPayChannelView = view;
    }

    @Override
    public void getPayChannelList(final String price) {
        // When initialisation succeeded but its result disables payment, only the pay notice from
        // that result is shown and no channel list is requested.
        if(ValroVanContext.isInitSucc() && !ValroVanContext.initResultBean.is_pay){
            mPayChannelView.onShowNotice(ValroVanContext.initResultBean.pay_notice);
            return;
        }

        // On success the pair's second value holds the amount as a numeric string, which is parsed
        // to a long below; on failure it holds the message to show.
        final Pair<Boolean, String> checkResult = mPayManager.checkMoneyValid(price);
        if (!checkResult.first) {
            mPayChannelView.showError(checkResult.second);
            return;
        }

        // checkResult is final so both callbacks can read the validated amount; the coin info and
        // the channel list both come from the same PayChannel result.
        mPayManager.getPayChannelList(mContext, Long.parseLong(checkResult.second), new IResponse<PayChannel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
                // A failed channel lookup closes the pay view after showing the error, while the
                // order paths below only show the error.
                mPayChannelView.quit();
            }

            @Override
            public void onComplete(PayChannel result) {
                mPayChannelView.onGetCoinInfo(result);
                mPayChannelView.onGetChannelList(Long.parseLong(checkResult.second), result.getChannelList());
            }
        });
    }

    @Override
    public void placeAliPayOrder(String accountId, String serverId, final long amount, String priceStr,
                                 String productId, String productName, String productDesc, String otherGameInfo, String extra) {
        mPayManager.doAliPayOrderRequest(mContext, accountId, serverId, amount, priceStr, productId, productName, productDesc, otherGameInfo, extra, new IResponse<APOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
            }

            @Override
            public void onComplete(APOrderResponse result) {
                // Partner, seller email and private key are passed through MCrypt.decrypt before
                // they reach the view. If any decrypt or the view call throws, the trace is
                // printed and a generic call-failure message is shown instead.
                try {
                    mPayChannelView.onPlaceAliPayOrderSucc(result.data.getOrder_id(),
                            MCrypt.decrypt(result.data.getPartner()),
                            MCrypt.decrypt(result.data.getSeller_email()),
                            MCrypt.decrypt(result.data.getPrivate_key()),
                            result.data.getNotify_url(),
                            result.data.getCallback_url(),
                            amount,
                            priceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    mPayChannelView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_py_call_fail")));
                }
            }
        });
    }

    @Override
    public void placeUPPayOrder(String accountId, String serverId, final long amount, String priceStr,
                                String productId, String productName, String productDesc, String otherGameInfo, String extra) {
        mPayManager.doUPPayOrderRequest(mContext, accountId, serverId, amount, priceStr, productId, productName, productDesc, otherGameInfo, extra, new IResponse<UPPayOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UPPayOrderResponse result) {
                // Only the tn and server mode from the response are passed on, together with the
                // amount and price string the caller supplied.
                mPayChannelView.onPlaceUPPayOrderSucc(result.data.getTn(), result.data.getServerMode(), amount, priceStr);
            }
        });
    }

    @Override
    public void placeNewOrder(String accountId, String serverId, final long priceInt,String productId, String productName, String productDesc, String otherGameInfo, String extra) {
        // This path sends only the numeric amount and no price string. The response's url and
        // hackjs values go to the view with that amount.
        mPayManager.doWebOrderRequest(mContext, accountId, serverId, priceInt, productId, productName, productDesc, otherGameInfo, extra, new IResponse<OrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mPayChannelView.showError(e.getMessage());
            }

            @Override
            public void onComplete(OrderResponse result) {
                mPayChannelView.onPlacenNewOrderSucc(result.data.getUrl(), result.data.getHackjs(), priceInt);
            }
        });
    }
}
