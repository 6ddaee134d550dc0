/*
 * Carries the three parameters of the incremental update check. BaseRequest signs and posts the
 * keys returned by makeUpKeyValueMap.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 增量更新检查请求参数包装类
 * @ClassName: CheckDiffUpdateRequest
 */
public class CheckDiffUpdateRequest extends BaseRequest {
    private String access_token;
    private String time;
    /**
     * Sent as a string, so "12" appears quoted in the data JSON.
     */
    private String version_code;

    public String getAccess_token() {
        return access_token;
    }

    public String getTime() {
        return time;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // Unset fields drop out. With only time set to T, the sign input is "time=T&" followed by
        // appsecret.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("time", this.time);
        map.put("version_code", this.version_code);
        return map;
    }
}
