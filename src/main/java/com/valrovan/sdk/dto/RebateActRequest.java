/*
 * Carries the parameters of the rebate-activity request: a BaseRequest subclass with string fields
 * for time, access_token, ln_uid, server and role details and a sign. Callers fill the fields
 * through setters, and makeUpKeyValueMap turns them into a sorted key/value map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 提交获取返利活动请求的参数包装类
 * @ClassName: RebateActRequest
 */

public class RebateActRequest extends BaseRequest {

    /**
     * level is a String like every other field, so a numeric level is passed already formatted as
     * text, for example "35".
     */
    private String time;
    private String access_token;
    private String ln_uid;
    private String server_no;
    private String sign;
    private String role_id;
    private String level;
    private String role_name;
    private String server_name;

    public String getAccess_token() {
        return access_token;
    }

    public String getLevel() {
        return level;
    }

    public String getLn_uid() {
        return ln_uid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getServer_no() {
        return server_no;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLn_uid(String ln_uid) {
        this.ln_uid = ln_uid;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Uses a TreeMap, so the keys come back in String order (access_token, level, ln_uid, role_id,
     * role_name, server_name, server_no, time) whatever the put order. sign is held on the object
     * but is not one of the eight entries, and a null field is stored as a null value rather than
     * a missing key.
     */
    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("time", this.time);
        treeMap.put("access_token", this.access_token);
        treeMap.put("ln_uid", this.ln_uid);
        treeMap.put("server_no", this.server_no);
        treeMap.put("role_id", this.role_id);
        treeMap.put("level", this.level);
        treeMap.put("role_name", this.role_name);
        treeMap.put("server_name", this.server_name);
        return treeMap;
    }

}
