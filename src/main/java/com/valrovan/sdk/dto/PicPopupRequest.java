/*
 * Carries only an access token and builds a one-entry TreeMap keyed access_token, whose value is
 * null if setAccess_token was never called.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class PicPopupRequest extends BaseRequest{

    private String access_token ;

    public String getAccess_token() {
        return access_token;
    }

    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token",this.access_token);
        return map;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
