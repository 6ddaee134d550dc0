/*
 * Carries the parameters of an online upload: a BaseRequest subclass with nine string fields,
 * including seconds, server_id, roleid and ver. Callers set the fields through setters, and
 * makeUpKeyValueMap collects them into one sorted key/value map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class UploadOnlineRequest extends BaseRequest {
    private String access_token;
    private String channel;
    private String login_id;
    private String roleid;
    /**
     * seconds is a String, so a count is set as text, for example "300".
     */
    private String seconds;
    private String server_id;
    private String time;
    private String type;
    private String ver;

    public String getAccess_token() {
        return access_token;
    }

    public String getChannel() {
        return channel;
    }

    public String getLogin_id() {
        return login_id;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * All nine fields go into the map. TreeMap sorts the keys as access_token, channel, login_id,
     * roleid, seconds, server_id, time, type, ver, and a null field becomes a null value rather
     * than a missing key.
     */
    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("time", this.time);
        treeMap.put("access_token", this.access_token);
        treeMap.put("ver", this.ver);
        treeMap.put("roleid", this.roleid);
        treeMap.put("server_id", this.server_id);
        treeMap.put("seconds", this.seconds);
        treeMap.put("type", this.type);
        treeMap.put("channel", this.channel);
        treeMap.put("login_id", this.login_id);
        return treeMap;
    }
}
