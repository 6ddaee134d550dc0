/*
 * Carries the access token, a cp extension and the SDK login token for requesting a PC login code,
 * and returns them as a key-sorted map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 获取PC登录码请求参数包装类
 * @ClassName: GetPcLoginCodeRequest
 */
public class GetPcLoginCodeRequest extends BaseRequest {
    private String access_token;
    private String cp_extension;
    private String sdk_login_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getCp_extension() {
        return cp_extension;
    }

    public String getSdk_login_token() {
        return sdk_login_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setCp_extension(String cp_extension) {
        this.cp_extension = cp_extension;
    }

    public void setSdk_login_token(String sdk_login_token) {
        this.sdk_login_token = sdk_login_token;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // A fresh TreeMap on every call, so the keys iterate as access_token, cp_extension,
        // sdk_login_token; fields never set are stored as null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("cp_extension", this.cp_extension);
        map.put("sdk_login_token", this.sdk_login_token);
        return map;
    }
}
