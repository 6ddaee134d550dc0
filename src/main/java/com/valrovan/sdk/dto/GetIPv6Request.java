/*
 * Builds the request for fetching an IPv6 address from an app id, a package campaign and a uuid;
 * unlike the other requests here, it carries no access token or time.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 获取IPv6地址请求参数包装类
 * @ClassName: GetIPv6Request
 */
public class GetIPv6Request extends BaseRequest {
    private String app;
    private String package_campaign;
    private String uuid;

    public String getApp() {
        return app;
    }

    public String getPackage_campaign() {
        return package_campaign;
    }

    public String getUuid() {
        return uuid;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setPackage_campaign(String package_campaign) {
        this.package_campaign = package_campaign;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // A TreeMap, so the keys iterate as app, package_campaign, uuid; unset fields go in as
        // null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("app", this.app);
        map.put("package_campaign", this.package_campaign);
        map.put("uuid", this.uuid);
        return map;
    }
}
