package com.valrovan.official.contract;

import com.valrovan.official.vo.PayChannel;

import java.util.List;

/**
 * Payment contract: the view receives channel lists, placed orders and notices; the presenter
 * places orders per payment route.
 */
public interface PayContract {

    interface View extends IBaseView {
        void onGetCoinInfo(PayChannel payChannel);
        /**
         * inGamePrice comes with the channel list so the view can show the price beside the
         * channels.
         */
        void onGetChannelList(long inGamePrice, List<PayChannel.ChannelInfo> channelInfoList);
        /**
         * Callbacks for the three order routes differ in what they carry; the AliPay one also
         * brings a pay URL and pay id.
         */
        void onPlacenNewOrderSucc(String orderId, String productId, long productPrice);
        void onPlaceAliPayOrderSucc(String orderId, String productId, String payType, String payPrice,
                                    String payUrl, String payId, long productPrice, String serverId);
        void onPlaceUPPayOrderSucc(String orderId, String payType, long productPrice, String serverId);
        void onShowNotice(String notice);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Loads the channels offered for this product before an order is placed.
         */
        void getPayChannelList(String productId);

        /**
         * @param productId 商品Id
         * @param productPrice 商品价格
         * @param productName 商品名
         * @param customInfo 商家自定义信息
         * @param uname 用户名
         * @param serverId 服务区ID
         * @param mType 币种
         * @param payType 支付Id
         */
        void placeNewOrder(String productId, String productName, long productPrice, String customInfo, String uname,
                           String serverId, String mType, String payType);

        /**
         * @param productId 商品Id
         * @param productName 商品名
         * @param productPrice 商品价格
         * @param customInfo 商家自定义信息
         * @param uname 用户名
         * @param serverId 服务区ID
         * @param mType 币种
         * @param productDesc 商品描述
         * @param payType 支付Id
         */
        void placeAliPayOrder(String productId, String productName, long productPrice, String customInfo, String uname,
                              String serverId, String mType, String productDesc, String payType);

        /**
         * @param productId 商品Id
         * @param productPrice 商品价格
         * @param productName 商品名
         * @param customInfo 商家自定义信息
         * @param uname 用户名
         * @param serverId 服务区ID
         * @param mType 币种
         * @param payType 支付Id
         */
        void placeUPPayOrder(String productId, String productName, long productPrice, String customInfo, String uname,
                             String serverId, String mType, String productDesc, String payType);

    }
}
