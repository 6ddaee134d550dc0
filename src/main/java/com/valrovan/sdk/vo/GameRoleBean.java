/*
 * Holds one game role's details as plain strings so they can be passed to the SDK as a single
 * object. The bridge fills one from Unity JSON and hands it to the SDK's role data call. Nothing
 * is checked or converted: each getter returns exactly what its setter stored, and any field that
 * was never set stays null. The type field is meant to hold one of the three TYPE_ constants, but
 * nothing here enforces that.
 */
package com.valrovan.sdk.vo;

/**
 * 游戏角色的一些相关信息。
 */

public class GameRoleBean {
    //类型，用于区别游戏运行当中角色相应的操作
    //case 1 ：创建角色
    //case 2 ：游戏升级
    //case 3 ：角色进入服务器
    public final static String TYPE_CREATE_ROLE = "1";
    /**
     * The codes are strings, not ints, so they must be compared with equals against what setType
     * stored; for example a stored type of "2" matches TYPE_LEVEL_UP.
     */
    public final static String TYPE_LEVEL_UP = "2";
    public final static String TYPE_ENTER_SERVER = "3";

    /**
     * Every field is kept as a String, including level, balance, vip and the create time. Numeric
     * values are stored and returned unparsed, so any parsing is left to the caller.
     */
    private String balance;
    private String channel;
    private String ext;
    private String level;
    private String mount;
    private String partyname;
    private String roleCreateTime;
    private String roleid;
    private String rolename;
    private String server_id;
    private String server_name;
    private String sex;
    private String sword;
    private String type;
    private String uId;
    private String vip;


    /**
     * @return 角色的游戏币余额
     * 可以为空
     */
    public String getBalance() {
        return balance;
    }

    /**
     * @return 渠道号
     * 可以为空
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @return 拓展参数
     */
    public String getExt() {
        return ext;
    }


    /**
     * @return 角色等级
     */
    public String getLevel() {
        return level;
    }

    /**
     * @return 游戏内坐骑ID
     * 可以为空
     */
    public String getMount() {
        return mount;
    }

    /**
     * @return 角色所属宗门、帮会
     * 可以为空
     */
    public String getPartyname() {
        return partyname;
    }

    /**
     * @return 角色创建时间戳
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }


    /**
     * @return 游戏内角色ID
     */
    public String getRoleid() {
        return roleid;
    }

    /**
     * @return 游戏内角色名
     */
    public String getRolename() {
        return rolename;
    }


    /**
     * @return 游戏服务器ID
     */
    public String getServer_id() {
        return server_id;
    }


    /**
     * @return 游戏服务器名
     */
    public String getServer_name() {
        return server_name;
    }

    /**
     * @return 角色性别
     * 可以为空
     */
    public String getSex() {
        return sex;
    }


    /**
     * @return 角色战力
     * 可以为空
     */
    public String getSword() {
        return sword;
    }

    /**
     * @return 状态类型
     * 包含:
     * 1.创建角色
     * 2.游戏升级
     * 3.角色进入服务器
     */
    public String getType() {
        return type;
    }

    /**
     * @return 角色的VIP等级
     * 可以为空
     */
    public String getVip() {
        return vip;
    }


    /**
     * The getter and setter for uId use the lower-case form getuId and setuId. The field is filled
     * only by an explicit setuId call, and toString prints it under the key uid.
     */
    public String getuId() {
        return uId;
    }


    /**
     * @param balance 角色的游戏币余额
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * @param channel 渠道号
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @param ext 拓展参数
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * @param level 角色等级
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * @param mount 游戏内坐骑ID
     */
    public void setMount(String mount) {
        this.mount = mount;
    }

    /**
     * No setter checks range or format. Null and empty strings are stored as given.
     */
    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }


    /**
     * @param server_id 游戏服务器ID，游戏的服务器的唯一标识
     */
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }


    /**
     * @param server_name 游戏服务器名称
     */
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public void setSword(String sword) {
        this.sword = sword;
    }

    /**
     * Any string is accepted. Only "1", "2" and "3" match the constants above.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }


    public void setuId(String uId) {
        this.uId = uId;
    }


    /**
     * Builds one line of key=value pairs separated by commas, for logging. A null field is printed
     * as the text null through StringBuilder. The fields appear in declaration order, except that
     * vip is not written and uId comes last under the key uid.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("balance=").append(balance).append(", ")
                .append("channel=").append(channel).append(", ")
                .append("ext=").append(ext).append(", ")
                .append("level=").append(level).append(", ")
                .append("mount=").append(mount).append(", ")
                .append("partyname=").append(partyname).append(", ")
                .append("roleCreateTime=").append(roleCreateTime).append(", ")
                .append("roleid=").append(roleid).append(", ")
                .append("rolename=").append(rolename).append(", ")
                .append("server_id=").append(server_id).append(", ")
                .append("server_name=").append(server_name).append(", ")
                .append("sex=").append(sex).append(", ")
                .append("sword=").append(sword).append(", ")
                .append("type=").append(type).append(", ")
                .append("uid=").append(uId);

        return sb.toString();
    }
}
