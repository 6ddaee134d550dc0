/*
 * Holds the four fields of the query for claimable rebate red packets and hands them over as a
 * map. Being a TreeMap, its keys iterate in ascending order: access_token, ext, tk, type.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 查询是否有可领取返利红包请求参数包装类
 * @ClassName: CheckReBateRequest
 */
public class CheckReBateRequest extends BaseRequest {
    private String access_token;
    private String ext;
    private String tk;
    private String type;

    public String getAccess_token() {
        return access_token;
    }

    public String getExt() {
        return ext;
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

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // Each call builds a fresh map from the current fields, so later setter calls do not
        // change a map already returned; unset fields appear with null values.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token", this.access_token);
        map.put("ext", this.ext);
        map.put("tk", this.tk);
        map.put("type", this.type);
        return map;
    }
}
