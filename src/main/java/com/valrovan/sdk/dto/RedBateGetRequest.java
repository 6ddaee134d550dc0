/*
 * Carries the parameters for claiming a rebate red packet: a BaseRequest subclass holding
 * access_token, sign, tk and type, with makeUpKeyValueMap turning three of them into a sorted map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 领取返利红包接口请求参数包装类
 * @ClassName: RedBateGetRequest
 */

public class RedBateGetRequest extends BaseRequest {
    private String access_token;
    private String sign;
    private String tk;
    private String type;

    public String getAccess_token() {
        return access_token;
    }

    public String getSign() {
        return sign;
    }

    public String getTk() {
        return tk;
    }

    public String getType() {
        return type;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The TreeMap orders the entries as access_token, tk, type whatever the put order. sign is
     * kept on the object but is left out of the map.
     */
    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();

        treeMap.put("tk", this.tk);
        treeMap.put("type", this.type);
        treeMap.put("access_token", this.access_token);
        return treeMap;
    }
}
