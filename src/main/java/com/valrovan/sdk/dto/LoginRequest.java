/*
 * Carries the ten string values of a login call and flattens them into an alphabetically ordered
 * TreeMap through makeUpKeyValueMap. Callers fill the fields with the setters first; the map then
 * holds every field under its snake_case name, with null for any left unset.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class LoginRequest extends BaseRequest{
    private String access_token ;
    private String adver_ext ;
    private String channel_ext_data ;
    private String info ;
    private String login_channel ;
    private String network ;
    /**
     * other has a setter but no getter, so makeUpKeyValueMap is the only place its value is read
     * back out.
     */
    private String other ;
    private String time ;
    private String ver ;
    private String version ;

    public String getAccess_token() {
        return access_token;
    }

    public String getAdverExt() {
        return adver_ext;
    }

    public String getChannelExtData() {
        return channel_ext_data;
    }

    public String getInfo() {
        return info;
    }

    public String getLogin_channel() {
        return login_channel;
    }

    public String getNetwork() {
        return network;
    }

    public String getTime() {
        return time;
    }

    public String getVer() {
        return ver;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Sorted output begins access_token, adver_ext, channel_ext_data, info, login_channel and ends
     * time, ver, version; the put order has no effect, and a fresh map is returned on each call.
     */
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("time",this.time);
        map.put("access_token",this.access_token);
        map.put("version",this.version);
        map.put("network",this.network);
        map.put("info",this.info);
        map.put("ver",this.ver);
        map.put("other",this.other);
        map.put("login_channel",this.login_channel);
        map.put("adver_ext",this.adver_ext);
        map.put("channel_ext_data",this.channel_ext_data);
        return map;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAdverExt(String adver_ext) {
        this.adver_ext = adver_ext;
    }

    public void setChannelExtData(String channel_ext_data) {
        this.channel_ext_data = channel_ext_data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLogin_channel(String login_channel) {
        this.login_channel = login_channel;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
