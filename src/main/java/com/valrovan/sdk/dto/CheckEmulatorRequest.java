/*
 * Carries the emulator-check parameters, namely the access token, a device description and a time
 * value. BaseRequest encodes and signs them.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 模拟器检查请求参数包装类
 * @ClassName: CheckEmulatorRequest
 */
public class CheckEmulatorRequest extends BaseRequest {
    private String access_token;
    /**
     * A single string: structured data must be serialised by the caller first. It is then
     * URL-encoded, so "{" goes out as %7B.
     */
    private String device_info;
    private String time;

    public String getAccess_token() {
        return access_token;
    }

    public String getDevice_info() {
        return device_info;
    }

    public String getTime() {
        return time;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // Only non-null values are sent and signed; "" still goes out as an empty value.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("device_info", this.device_info);
        map.put("time", this.time);
        return map;
    }
}
