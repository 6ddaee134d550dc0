/*
 * Plain bean for one game role: each field has a getter and a setter that pass the string through
 * without parsing or checks, and a getter returns null for a field never set.
 */
package com.valrovan.official.vo;

/**
 * 游戏角色信息，所有值按游戏传入的字符串原样保存
 */
public class GameRoleBean {
    /**
     * Number-like fields such as balance, level and vip stay text, so empty or non-numeric input
     * is kept as given, and any parsing is left to the code that reads them.
     */
    private String balance;
    private String channel;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    private String server_id;
    private String sex;
    private String sword;
    private String type;
    private String vip;

    public String getBalance() {
        return balance;
    }

    public String getChannel() {
        return channel;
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

    public String getType() {
        return type;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Each setter replaces the stored reference; passing null clears the field.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
