/*
 * Packs the access token, network, time and version for the full-update check into a map. Being a
 * TreeMap, its keys come out in ascending order: access_token, network, time, version.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 全量更新检查请求参数包装类
 * @ClassName: CheckUpdateRequest
 */
public class CheckUpdateRequest extends BaseRequest {
    private String access_token;
    private String network;
    private String time;
    private String version;

    public String getAccess_token() {
        return access_token;
    }

    public String getNetwork() {
        return network;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // The map is built anew from the fields on every call, so it reflects the setters called
        // so far; any field left unset is put in with a null value.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("network", this.network);
        map.put("time", this.time);
        map.put("version", this.version);
        return map;
    }
}
