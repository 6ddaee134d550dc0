/*
 * Carries the access token and time for the login and pay switch check and turns them into a
 * key-value map, sorted by key because it is a TreeMap.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 登录、支付开关检查请求参数包装类
 * @ClassName: CheckOpenRequest
 */
public class CheckOpenRequest extends BaseRequest {
    private String access_token;
    private String time;

    public String getAccess_token() {
        return access_token;
    }

    public String getTime() {
        return time;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // A new map is built on each call; a field never set goes in as a null value rather than
        // being left out.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("time", this.time);
        return map;
    }
}
