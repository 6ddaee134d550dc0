/*
 * Holds the three values sent for an image popup behaviour call and builds a TreeMap ordered
 * access_token, rule_id, type. It carries no time field, and unset values map to null.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class PicPopupBehaviorRequest extends BaseRequest{

    private String access_token ;
    /**
     * rule_id is a String, the type PicPopupResponse.Data returns from getRule_id, so a received
     * rule can be passed straight to setRule_id.
     */
    private String rule_id ;
    private String type ;

    public String getAccess_token() {
        return access_token;
    }

    public String getRule_id() {
        return rule_id;
    }

    public String getType() {
        return type;
    }

    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("access_token",this.access_token);
        map.put("type",this.type);
        map.put("rule_id",this.rule_id);
        return map;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
