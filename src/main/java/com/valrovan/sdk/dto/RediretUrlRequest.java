/*
 * Packs a url, the access token and a time into a key-sorted map for the request that obtains a
 * redirect link.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 获取跳转链接请求参数包装类
 * @ClassName: RediretUrlRequest
 */
public class RediretUrlRequest extends BaseRequest {
    private String access_token;
    private String time;
    private String url;

    public String getAccess_token() {
        return access_token;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // The keys iterate as access_token, time, url; each call builds a new map, and unset
        // fields are put in as null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("time", this.time);
        map.put("url", this.url);
        return map;
    }
}
