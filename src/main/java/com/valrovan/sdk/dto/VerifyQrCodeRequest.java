/*
 * Carries the tokens and extension strings for the QR code check and turns them into a key-sorted
 * map. Its camelCase accessors are the only public way to reach the snake_case fields.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 二维码校验请求参数包装类
 * @ClassName: VerifyQrCodeRequest
 * The setters are camelCase; the map keys are the snake_case forms of their names.
 */
public class VerifyQrCodeRequest extends BaseRequest {
    private String access_token;
    private String cp_extension;
    /**
     * The map key is a separate string literal, so renaming this field leaves the key
     * qr_core_token unchanged.
     */
    private String qr_core_token;
    private String sdk_extension;
    private String sdk_login_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getCpExtension() {
        return cp_extension;
    }

    public String getQrCoreToken() {
        return qr_core_token;
    }

    public String getSdkExtension() {
        return sdk_extension;
    }

    public String getSdkLoginToken() {
        return sdk_login_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public void setCpExtension(String cp_extension) {
        this.cp_extension = cp_extension;
    }

    public void setQrCoreToken(String qr_core_token) {
        this.qr_core_token = qr_core_token;
    }

    public void setSdkExtension(String sdk_extension) {
        this.sdk_extension = sdk_extension;
    }

    public void setSdkLoginToken(String sdk_login_token) {
        this.sdk_login_token = sdk_login_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // The keys iterate as access_token, cp_extension, qr_core_token, sdk_extension,
        // sdk_login_token; sdk_extension comes before sdk_login_token because 'e' sorts before
        // 'l'. Unset fields go in with null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("cp_extension", this.cp_extension);
        map.put("qr_core_token", this.qr_core_token);
        map.put("sdk_extension", this.sdk_extension);
        map.put("sdk_login_token", this.sdk_login_token);
        return map;
    }
}
