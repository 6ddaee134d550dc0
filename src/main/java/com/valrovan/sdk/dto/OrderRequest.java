/*
 * Collects the nineteen string values used to create an order and turns them into a sorted
 * key-value map. Amounts, levels, flags and ids are all Strings, so callers format numbers
 * themselves before calling the setters, and nothing here checks or converts them.
 * makeUpKeyValueMap places each field under its snake_case name in a TreeMap, so keys come out
 * alphabetically and unset fields appear with null values. The map reflects the fields at the
 * moment it is built, so every setter call must come first.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * @description: 创建渠道订单请求类
 */
public class OrderRequest extends BaseRequest{

    private String access_token ;
    /**
     * amount and total_fee are separate Strings with no link enforced between them; each goes into
     * the map exactly as set.
     */
    private String amount ;
    private String channel_adver ;
    /**
     * ext is stored as an opaque String and is not encoded or parsed here.
     */
    private String ext ;
    private String flag ;
    private String is_lnpay ;
    private String json_info ;
    private String level ;
    private String ln_pay_req ;
    private String order_id ;
    private String order_name ;
    private String pay_callback ;
    private String role ;
    private String roleid ;
    private String server ;
    private String split_order ;
    private String time ;
    private String total_fee ;
    private String ver ;

    public String getAccess_token() {
        return access_token;
    }

    public String getAmount() {
        return amount;
    }

    public String getChannel_adver() {
        return channel_adver;
    }

    public String getExt() {
        return ext;
    }

    public String getFlag() {
        return flag;
    }

    public String getIs_lnpay() {
        return is_lnpay;
    }

    public String getJson_info() {
        return json_info;
    }

    public String getLevel() {
        return level;
    }

    public String getLn_pay_req() {
        return ln_pay_req;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getPay_callback() {
        return pay_callback;
    }

    public String getRole() {
        return role;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getServer() {
        return server;
    }

    public String getSplit_order() {
        return split_order;
    }

    public String getTime() {
        return time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Alphabetical order puts access_token, amount, channel_adver, ext, flag first and
     * split_order, time, total_fee, ver last. role sorts before roleid because it is a prefix of
     * it, and order_id before order_name because 'i' precedes 'n'.
     */
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("time",this.time);
        map.put("access_token",this.access_token);
        map.put("order_id",this.order_id);
        map.put("order_name",this.order_name);
        map.put("is_lnpay",this.is_lnpay);
        map.put("amount",this.amount);
        map.put("total_fee",this.total_fee);
        map.put("server",this.server);
        map.put("role",this.role);
        map.put("level",this.level);
        map.put("ext",this.ext);
        map.put("ver",this.ver);
        map.put("roleid",this.roleid);
        map.put("channel_adver",this.channel_adver);
        map.put("pay_callback",this.pay_callback);
        map.put("flag",this.flag);
        map.put("ln_pay_req",this.ln_pay_req);
        // All nineteen fields are put once each; a field added later reaches the map only if a
        // matching put is added here too.
        map.put("split_order",this.split_order);
        map.put("json_info",this.json_info);
        return map;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChannel_adver(String channel_adver) {
        this.channel_adver = channel_adver;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIs_lnpay(String is_lnpay) {
        this.is_lnpay = is_lnpay;
    }

    public void setJson_info(String json_info) {
        this.json_info = json_info;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLn_pay_req(String ln_pay_req) {
        this.ln_pay_req = ln_pay_req;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setPay_callback(String pay_callback) {
        this.pay_callback = pay_callback;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setSplit_order(String split_order) {
        this.split_order = split_order;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }


}
