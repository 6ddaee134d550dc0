/*
 * Base for every SDK request: before sending, it stamps a fresh random request id and an MD5
 * signature into headers, and on reply it turns the status and JSON body into an ApiResult.
 * Subclasses supply only parseData, which converts the reply's "data" object; JsonRequest maps it
 * to a class and StringRequest keeps the text. The signature is built from the map H() returns at
 * the moment U runs.
 */
package com.valrovan.sdk.common.request.base;

import com.valrovan.sdk.common.k.a.j;
import com.valrovan.sdk.common.k.a.u;
import com.valrovan.sdk.common.util2.LogUtils;
import com.valrovan.sdk.common.util2.RandomUtils;
import com.valrovan.sdk.common.util2.StringUtils2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class BaseRequest2<T> extends com.valrovan.sdk.common.k.a.f0.i<ApiResult<T>> {

    private static final String SIGN_SECRET = "YOUR_API_SIGN_SECRET";
    /**
     * Name under which U sends the request id, and under which S0 looks for it in the reply
     * headers.
     */
    private static final String REQUEST_ID_HEADER = "Ln-Request-Id";
    private static final String SIGN_HEADER = "Api-Sign";
    private static final String SIGN_TYPE_HEADER = "Api-Sign-Type";

    /**
     * Keys read from the JSON reply body in S0.
     */
    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_MSG = "msg";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_REQUEST_ID = "ln_request_id";

    public BaseRequest2(String url, u method) {
        super(url, method);
    }

    private String generateRequestId() {
        return RandomUtils.randomString(32);
    }

    /**
     * Null or empty bodies give ""; otherwise the "charset" entry found through headers.o()
     * selects the text decoding, with "" passed as its fallback.
     */
    private String decodeBody(j headers, byte[] body) {
        if (body == null || body.length == 0) {
            return "";
        }

        String charsetString = com.valrovan.sdk.common.k.a.h0.e.f(headers.o(), "charset", "");
        return com.valrovan.sdk.common.k.a.h0.f.R(body, charsetString);
    }

    /**
     * Order matters: the id is generated once, recorded with n0, sent as a header and then fed
     * into computeSign, so the header and the signature carry the same id.
     */
    @Override
    public void U() {
        String requestId = generateRequestId();
        n0(requestId);
        w0(REQUEST_ID_HEADER, requestId);
        w0(SIGN_TYPE_HEADER, "MD5");
        w0(SIGN_HEADER, computeSign(requestId));
    }

    /**
     * Sorts the parameters by key, joins them as key=value with "&", then appends "&", the request
     * id and SIGN_SECRET before taking the lower-case MD5. For parameters {b: 2, a: 1} and id r,
     * the hashed text is "a=1&b=2&r" followed by the secret. The two log lines print the string
     * before the secret is added.
     */
    public String computeSign(String requestId) {
        com.valrovan.sdk.common.k.a.h0.i<String, Object> params = H();
        TreeMap<String, String> sortedParams = new TreeMap<>();

        // only the first value of each key is signed
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            String key = entry.getKey();
            List<Object> values = entry.getValue();
            // Keys whose value list is null or empty are left out of the signature entirely.
            if (values != null && !values.isEmpty()) {
                sortedParams.put(key, values.get(0).toString());
            }
        }

        StringBuilder signBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (signBuilder.length() > 0) {
                signBuilder.append("&");
            }
            signBuilder.append(entry.getKey());
            signBuilder.append("=");
            signBuilder.append(entry.getValue());
        }

        LogUtils.info("字典排序后字符串：" + signBuilder);
        signBuilder.append("&");
        signBuilder.append(requestId);

        LogUtils.info("拼接requestId和密钥key:" + signBuilder);
        signBuilder.append(SIGN_SECRET);

        return StringUtils2.md5(signBuilder.toString()).toLowerCase();
    }

    @Override
    public ApiResult<T> S0(j headers, byte[] body) throws Exception {
        String headerMapRequestId = "";
        String bodyString = "";

        // If the header appears more than once, the last match wins. For a 2xx reply this value is
        // replaced by the body's ln_request_id, which becomes "" when the body lacks it.
        for (Map.Entry<String, String> entry : headers.A().entrySet()) {
            if (entry.getKey().equals(REQUEST_ID_HEADER)) {
                headerMapRequestId = entry.getValue();
            }
        }

        if (body != null && body.length > 0) {
            bodyString = decodeBody(headers, body);
        }

        int httpStatus = headers.w();
        int mCode = httpStatus;
        String mMessage = ResponseMessages.MSG_UNKNOWN_ERROR;
        T mData = null;
        String mRequestId = headerMapRequestId;

        if (httpStatus >= 200 && httpStatus < 300) {

            // A 2xx body that is not a JSON object makes this constructor throw, and the exception
            // leaves S0.
            JSONObject jsonRoot = new JSONObject(bodyString);
            JSONObject dataJson = jsonRoot.optJSONObject(JSON_KEY_DATA);

            // A missing code reads as 1, so only an explicit 0 together with a data object counts
            // as success.
            mCode = jsonRoot.optInt(JSON_KEY_CODE, 1);
            mMessage = jsonRoot.optString(JSON_KEY_MSG, ResponseMessages.MSG_SUCCESS);
            mRequestId = jsonRoot.optString(JSON_KEY_REQUEST_ID);

            // Both conditions are needed: {"code":0,"data":{...}} succeeds, {"code":0} fails with
            // code 0, and {"code":5,"data":{}} fails with the HTTP status as code.
            if (dataJson != null && mCode == 0) {
                try {
                    mData = parseData(dataJson.toString());

                    return new ApiResult<>(true, headers, mData, mCode, mMessage, mRequestId);
                } catch (Throwable throwable) {
                    LogUtils.warn("service response：" + bodyString);

                    mMessage = ResponseMessages.MSG_DATA_FORMAT_ERROR;

                    return new ApiResult<>(false, headers, mData, mCode, mMessage, mRequestId);
                }
            } else if (dataJson == null) {

                LogUtils.warn("service response：" + bodyString);

                return new ApiResult<>(false, headers, mData, mCode, mMessage, mRequestId);
            } else {

                LogUtils.warn("service response：" + bodyString);

                mCode = httpStatus;
                mMessage = ResponseMessages.MSG_DATA_FORMAT_ERROR;

                return new ApiResult<>(false, headers, mData, mCode, mMessage, mRequestId);
            }
        } else if (httpStatus >= 400 && httpStatus < 500) {

            LogUtils.warn("service response：" + bodyString);

            mCode = httpStatus;
            mData = null;
            mMessage = ResponseMessages.MSG_UNKNOWN_ERROR;

            return new ApiResult<>(false, headers, mData, mCode, mMessage, mRequestId);
        } else {

            LogUtils.warn("service response：" + bodyString);

            mCode = httpStatus;
            mMessage = ResponseMessages.MSG_SERVER_ERROR;

            return new ApiResult<>(false, headers, mData, mCode, mMessage, mRequestId);
        }
    }

    protected abstract T parseData(String dataJsonString) throws Throwable;
}
