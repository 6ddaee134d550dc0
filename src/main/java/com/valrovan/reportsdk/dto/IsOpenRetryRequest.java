package com.valrovan.reportsdk.dto;

import java.util.Map;

/**
 * 获取是否开启重试上报; sends the app id besides the shared fields.
 */
public class IsOpenRetryRequest extends BaseRequest {
    private int appid;

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // Goes into the sorted map, so appid is sent first and signed; it is 0 when never set.
        params.put("appid", appid);
        return params;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }
}
