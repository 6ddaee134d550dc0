/*
 * Carries an error log report: the log content, when the error happened, the device, network and
 * SDK version, the send time and the access token. All seven fields become one map whose keys,
 * held in a TreeMap, iterate in ascending order.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 错误日志上报请求参数包装类
 * @ClassName: ReportBugRequest
 */
public class ReportBugRequest extends BaseRequest {
    private String access_token;
    /**
     * This is a key separate from time; both are plain strings, and no format is checked here.
     */
    private String accident_time;
    /**
     * Taken as given; nothing here limits its length or checks it for null.
     */
    private String content;
    private String device;
    private String network;
    private String sdkver;
    private String time;

    public String getAccess_token() {
        return access_token;
    }

    public String getAccident_time() {
        return accident_time;
    }

    public String getContent() {
        return content;
    }

    public String getDevice() {
        return device;
    }

    public String getNetwork() {
        return network;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getTime() {
        return time;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccident_time(String accident_time) {
        this.accident_time = accident_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // "access_token" sorts before "accident_time" because 'e' comes before 'i' at the fourth
        // character; unset fields still appear, as null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("accident_time", this.accident_time);
        map.put("content", this.content);
        map.put("device", this.device);
        map.put("network", this.network);
        map.put("sdkver", this.sdkver);
        map.put("time", this.time);
        return map;
    }
}
