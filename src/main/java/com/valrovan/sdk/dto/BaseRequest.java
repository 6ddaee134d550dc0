package com.valrovan.sdk.dto;

import com.valrovan.sdk.util.Md5Util2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Base of every sdk request. A subclass lists its wire fields in makeUpKeyValueMap; apiUrl and
 * appsecret stay here and are never sent. The body is posted as a form:
 * mode=0&data={"k":"v",...,"sign":"..."}, where each value is URL-encoded (UTF-8), the keys are in
 * sorted order, and sign = md5("k=v&k=v&" + appsecret) over the same encoded values. Fields that
 * were never set (null) are neither sent nor signed.
 */
public class BaseRequest {

    private String apiUrl;
    private String appsecret;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    /**
     * The wire fields of the request, keyed by their snake_case names. Values may be null.
     */
    public TreeMap<String, String> makeUpKeyValueMap() {
        return new TreeMap<>();
    }

    /**
     * 返回Post方式 HTTP Content
     */
    public String getHttpPostContent() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        TreeMap<String, String> map = makeUpKeyValueMap();
        // A subclass may return null here; the request is then signed with no fields.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null values are skipped, so an unset field is absent from both the body and the
                // signature. An empty string is still sent and signed.
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), encode(entry.getValue()));
                }
            }
        }
        // The encoded values are signed. Example: fields a="x y" and b="1" with secret s give
        // md5("a=x+y&b=1&s").
        String sign = Md5Util2.stringMd5(makeUpParamsForSign(params));
        // Added after signing, so the sign never covers itself.
        params.put("sign", sign);
        JSONObject json = new JSONObject(params);
        return "mode=0&data=" + json.toString();
    }

    private String makeUpParamsForSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        if (sb.length() >= 1) {
            //cut last "&"
            sb.deleteCharAt(sb.length() - 1);
        }
        // With no fields this yields "&" + appsecret.
        return sb.toString() + "&" + appsecret;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            return value;
        }
    }
}
