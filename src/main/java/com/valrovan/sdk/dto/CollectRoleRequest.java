/*
 * Collects a game role's details, such as id, name, level, vip, balance, server and channel, for
 * the role report, and turns all seventeen fields into one key-value map. Every field is a String,
 * so numeric values like level or balance travel as text. The map is a TreeMap, so its keys come
 * out in ascending string order, not in the order they are put in.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @Description: 角色信息上报请求参数包装类
 * @ClassName: CollectRoleRequest
 * The setters for adver_ext and channel_ext_data are camelCase, but the map keys are snake_case.
 */
public class CollectRoleRequest extends BaseRequest {
    /**
     * Most accessors keep the snake_case field names; only adver_ext and channel_ext_data are
     * reached through camelCase getters as well as setters.
     */
    private String access_token;
    private String adver_ext;
    private String balance;
    private String channel;
    private String channel_ext_data;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    private String server_id;
    private String sex;
    private String sword;
    private String time;
    private String type;
    private String uid;
    private String vip;

    public String getAccess_token() {
        return access_token;
    }

    public String getAdverExt() {
        return adver_ext;
    }

    public String getBalance() {
        return balance;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelExtData() {
        return channel_ext_data;
    }

    public String getLevel() {
        return level;
    }

    public String getMount() {
        return mount;
    }

    public String getPartyname() {
        return partyname;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getSex() {
        return sex;
    }

    public String getSword() {
        return sword;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * The parameter keeps the snake_case name, so only the method name differs from the field and
     * its map key.
     */
    public void setAdverExt(String adver_ext) {
        this.adver_ext = adver_ext;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelExtData(String channel_ext_data) {
        this.channel_ext_data = channel_ext_data;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public TreeMap<String, String> makeUpKeyValueMap() {
        // Sorting is plain character order: "channel" comes before "channel_ext_data" because it
        // is its prefix, and "server_id" comes before "sex" because 'r' sorts before 'x'.
        TreeMap<String, String> map = new TreeMap<>();
        // All seventeen fields are put in whether set or not; an unset one becomes a null value
        // under its key, not a missing key.
        map.put("access_token", this.access_token);
        map.put("adver_ext", this.adver_ext);
        map.put("balance", this.balance);
        map.put("channel", this.channel);
        map.put("channel_ext_data", this.channel_ext_data);
        map.put("level", this.level);
        map.put("mount", this.mount);
        map.put("partyname", this.partyname);
        map.put("roleid", this.roleid);
        map.put("rolename", this.rolename);
        map.put("server_id", this.server_id);
        map.put("sex", this.sex);
        map.put("sword", this.sword);
        map.put("time", this.time);
        map.put("type", this.type);
        map.put("uid", this.uid);
        map.put("vip", this.vip);
        return map;
    }
}
