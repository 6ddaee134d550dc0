/*
 * Builds a payment-channel view model from a PayChannelListResponse. parse copies the coin and tip
 * values, then turns each payment entry into a ChannelInfo. Each ChannelInfo gets its icon bitmap
 * from a bundled raw text resource that getIconBitmap decodes from Base64. All fields are written
 * once in parse and only read afterwards through getters.
 */
package com.valrovan.official.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PayChannel {
    /**
     * Stays null when the response has no payment list, so callers of getChannelList must handle
     * null as well as an empty list.
     */
    private List<ChannelInfo> channelList;
    private int lnCoin;
    private String lnCoinText;
    private int lnGive;
    private String lnTips;

    /**
     * The pay-type keys are built from int character-code arrays by StringUtils.charImplode when
     * the class loads.
     */
    public static final String PAY_TYPE_ALIPAY = StringUtils.charImplode(new int[]{97, 108, 105, 112, 97, 121});
    public static final String PAY_TYPE_HEEPAY = StringUtils.charImplode(new int[]{104, 101, 101, 112, 97, 121});
    public static final String PAY_TYPE_YEEPAY = StringUtils.charImplode(new int[]{121, 101, 101, 112, 97, 121});
    public static final String PAY_TYPE_WECHAT = StringUtils.charImplode(new int[]{119, 101, 105, 120, 105, 110});
    public static final String PAY_TYPE_UPACP = StringUtils.charImplode(new int[]{117, 112, 97, 99, 112});

    /**
     * Returns null on any failure, including a null or empty identify, a missing resource, text
     * without a comma, bad Base64 or undecodable image bytes, so a channel can exist with no
     * bitmap.
     */
    private static Bitmap getIconBitmap(ResourcesUtil rs, String identify) {
        Bitmap bmp;
        StringBuffer buffer = new StringBuffer();

        InputStream inputStream = null;
        try {
            // Only the first character of identify selects the resource: identify "wx01" opens raw
            // "ln4_py_w", so channels that share a first letter share an icon.
            inputStream = rs.getResources().openRawResource(rs.getRaw("ln4_py_" + identify.substring(0, 1)));
            byte[] buf = new byte[2048];
            int length = 0;
            while ((length = inputStream.read(buf)) > 0) {
                buffer.append(new String(buf, 0, length));
            }

            String base64text = buffer.toString();
            // The text is expected to look like "header,payload". Only the part after the first
            // comma is decoded, and anything after a second comma is dropped.
            String[] split = base64text.split(",");
            byte[] imgArray = Base64.decode(split[1], Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bmp;
    }

    /**
     * Reads response.data without a null check, so a response lacking data throws rather than
     * returning an empty bean.
     */
    public static PayChannel parse(Context context, PayChannelListResponse response) {
        ResourcesUtil rs = ResourcesUtil.get();
        PayChannel bean = new PayChannel();
        bean.lnCoin = response.data.ln_coin;
        bean.lnGive = response.data.ln_give;
        bean.lnCoinText = response.data.ln_coin_text;
        bean.lnTips = response.data.ln_tips;

        if (response.data.payment != null) {
            int size = response.data.payment.size();
            // Capacity matches the payment count, and the list keeps the response's order.
            bean.channelList = new ArrayList<>(response.data.payment.size());

            for (int i = 0; i < size; i++) {
                ChannelInfo info = new ChannelInfo();
                PayChannelListResponse.Payment payment = response.data.payment.get(i);
                info.identify = payment.identify;
                info.clientIdentify = payment.client_identify;
                // Only the exact string "1" marks an SDK channel; null, "true" or "0" all give
                // false.
                info.sdk = "1".equals(payment.is_sdk) ? true : false;
                info.name = payment.name;
                info.remarks = payment.remarks;
                // Every channel gets the same drawable id; only the bitmap differs per channel.
                info.iconResId = rs.getDrawable("ln4_py_coin");
                info.iconResBmp = getIconBitmap(rs, payment.identify);

                bean.channelList.add(info);
            }
        }

        return bean;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public int getLnCoin() {
        return lnCoin;
    }

    public String getLnCoinText() {
        return lnCoinText;
    }

    public int getLnGive() {
        return lnGive;
    }

    public String getLnTips() {
        return lnTips;
    }

    /**
     * One entry per payment in the response, filled only by parse, with no setters.
     */
    public static class ChannelInfo {
        /**
         * 渠道标识
         */
        private String identify;
        /**
         * sdk支付渠道标识
         */
        private String clientIdentify;
        /**
         * 是否为第三方sdk
         */
        private boolean sdk;
        /**
         * 渠道名称
         */
        private String name;
        /**
         * 备注
         */
        private String remarks;
        /**
         * 资源id
         */
        private int iconResId;
        /**
         * 图标图片
         */
        private Bitmap iconResBmp;

        public String getClientIdentify() {
            return clientIdentify;
        }

        public Bitmap getIconResBmp() {
            return iconResBmp;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getIdentify() {
            return identify;
        }

        public String getName() {
            return name;
        }

        public String getRemarks() {
            return remarks;
        }

        /**
         * True when the response flagged this channel with is_sdk "1"; clientIdentify then carries
         * the SDK-side key.
         */
        public boolean isSdk() {
            return sdk;
        }
    }
}
