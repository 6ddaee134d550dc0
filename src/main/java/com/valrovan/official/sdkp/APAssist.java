/*
 * Prepares and launches an Alipay-style payment. It builds an order string of quoted key=value
 * pairs and signs it with SHA1withRSA using a Base64 PKCS#8 private key. It then appends the
 * URL-encoded signature and the sign type and runs the result on a PayAsyncTask. The task loads a
 * payment class by reflection in the background and calls it with the signed string. Afterwards it
 * finishes the activity and maps the returned status to CallbackHelper charge callbacks, with
 * AlipayResult splitting the raw result into its fields. Instances come only from newInstance,
 * which sets the activity and the merchant settings.
 */
package com.valrovan.official.sdkp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.common.util2.Base64Codec;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class APAssist {

    private Activity mActivity;
    private String mPartner;
    private String mSeller_email;
    private String mNotify_url;
    private String mCallback_url;
    /**
     * Base64 text of a PKCS#8 RSA key, decoded in signByPrivateKey.
     */
    private String mPrivate_key;

    private long mAmount;

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void doPay(String orderNo, String subject, String body, long amount) {
        // 订单
        String orderInfo = getOrderInfo(orderNo, subject, body, String.format("%.2f", (double) amount / 100));

        // 对订单做RSA 签名
        String sign = sign(orderInfo);

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // amount is in hundredths: 1234 becomes total_fee "12.34" in the order, while the task
        // keeps the raw 1234 for the success callback. payInfo has the form
        // orderInfo&sign="..."&sign_type="RSA".
        PayAsyncTask task = new PayAsyncTask(mActivity, amount);
        task.execute(payInfo);
    }

    /**
     * Each value is wrapped in double quotes without escaping. notify_url and return_url are added
     * only when non-blank, and the service, payment_type, charset and 30-minute timeout fields are
     * fixed.
     */
    private String getOrderInfo(String out_trade_no, String subject, String body, String total_fee) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + mPartner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + mSeller_email + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

        // 服务器异步通知页面路径
        if (!StringUtils.isBlank(mNotify_url)) {
            orderInfo += "&notify_url=" + "\"" + mNotify_url + "\"";
        }

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        if (!StringUtils.isBlank(mCallback_url)) {
            orderInfo += "&return_url=" + "\"" + mCallback_url + "\"";
        }

        return orderInfo;
    }

    /**
     * Private, so newInstance is the only way to build an instance.
     */
    private APAssist() {
    }

    public static APAssist newInstance(Activity activity, String partner, String seller_email, String private_key, String notify_url, String callback_url) {
        APAssist apAssist = new APAssist();
        apAssist.mActivity = activity;
        apAssist.mPartner = partner;
        apAssist.mSeller_email = seller_email;
        apAssist.mPrivate_key = private_key;
        apAssist.mNotify_url = notify_url;
        apAssist.mCallback_url = callback_url;
        return apAssist;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // The Base64 signature may contain '+', '/' and '=', which URL encoding turns into %2B,
        // %2F and %3D before it goes into the order string.
        String result = signByPrivateKey(content, mPrivate_key);
        try {
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes the key text into PKCS#8 bytes, signs the UTF-8 bytes of the content with
     * SHA1withRSA and returns the signature as Base64. Any exception is printed and yields null.
     */
    private String signByPrivateKey(String content, String privateKey1) {
        String signed = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Codec.decode(privateKey1));
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(keySpec);
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed1 = signature.sign();
            signed = new String(Base64Codec.encodeToChars(signed1));
        } catch (Exception e) {
            e.printStackTrace();

        }
        return signed;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Names RSA, matching the SHA1withRSA signature made in signByPrivateKey.
        return "sign_type=\"RSA\"";
    }


    /**
     * Runs the payment call off the main thread and reports the outcome. The Pair holds a success
     * flag and either the raw pay result or an error message.
     */
    static class PayAsyncTask extends BaseAsyncTask<String, Void, Pair<Boolean, String>> {

        /**
         * Amount in hundredths, reported unchanged in PayResult on success.
         */
        private long amount;

        private Activity mActivity;

        public PayAsyncTask(Activity ctx, long amount) {
            super(ctx);
            this.amount = amount;
            mActivity = ctx;
        }

        @Override
        protected Pair<Boolean, String> doInBackground(String... params) {
            super.doInBackground(params);

            String orderInfo = params[0];
            String result;

            try {
                // The class and method names are assembled from character codes at run time. Any
                // failure to find, construct or invoke them is reported as not supported.
                Class<?> aClass = Class.forName(StringUtils.charImplode(
                        new int[]{99, 111, 109, 46, 97, 108, 105, 112, 97,
                                121, 46, 115, 100, 107, 46, 97, 112, 112, 46,
                                80, 97, 121, 84, 97, 115, 107}));
                Constructor<?> constructor = aClass.getConstructor(Activity.class);
                Method method = aClass.getMethod(StringUtils.charImplode(new int[]{112, 97, 121}),
                        String.class, boolean.class);
                // The loaded class must have a public constructor taking an Activity and a method
                // taking a String and a boolean that returns a String; true is passed as the
                // boolean.
                Object instance = constructor.newInstance((Activity) mContext);
                result = (String) method.invoke(instance, orderInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<>(Boolean.FALSE, mContext.getString(ResourcesUtil.get().getString("ln4_py_ap_not_support")));
            }
            return new Pair<>(Boolean.TRUE, result);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            super.onPostExecute(result);

            // The activity is finished before any callback fires, on success and on failure alike.
            mActivity.finish();

            if (result.first) {
                AlipayResult alipayResult = new AlipayResult(result.second);
                String resultStatus = alipayResult.getResultStatus();

                // Status 9000 reports success and 8000 produces no callback. Any other status,
                // including a missing one, reports failure -106 with a localized message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayResult payResult = new PayResult();
                    payResult.setAmount(amount);
                    payResult.setPayIdentify(PayChannel.PAY_TYPE_ALIPAY);
                    CallbackHelper.onChargeSuccess(payResult);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 8000 不回调
                    } else {
                        CallbackHelper.onChargeFailure(-106, mContext.getString(ResourcesUtil.get().getString("ln4_py_fail")));
                    }
                }
            } else {
                // Reflection failed, so the not-supported message from doInBackground is passed
                // on.
                CallbackHelper.onChargeFailure(-106, result.second);
            }
        }
    }

    /**
     * Holds the fields of a raw result string such as resultStatus={9000};memo={ok}.
     */
    static class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(String rawResult) {

            // Null or empty input leaves every field null, which onPostExecute treats as a
            // failure.
            if (TextUtils.isEmpty(rawResult))
                return;

            // Each part separated by ';' is matched against the field names by prefix.
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        /**
         * Returns the text between "key={" and the last '}' in the part, so "resultStatus={9000}"
         * gives "9000".
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * Rebuilds the key={value} form, joined with ';'.
         */
        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
    }
}
