/*
 * Carries the parameters for creating an order, with the same fields as NewOrderRequest.
 * BaseRequest lists these declared fields, reads each through its getter, URL-encodes it and sorts
 * the names. The JSON keys and signed pairs therefore run from access_token, amount and
 * cp_order_id through to token. Each value must be a String, because the reader casts it.
 */
package com.valrovan.official.dto;

/**
 * 创建订单
 */
public class OrderRequest extends BaseRequest{
	/**
	 * A null field becomes an empty value, e.g. an unset extension is signed as "extension=".
	 */
	private String access_token;
	private String amount; //充值金额
	private String cp_order_id;  //游戏订单号
	private String extension;
	private String level; //等级
	private String order_name; //商品名称
	private String roleid;  //角色id
	private String rolename;  //角色名
	private String server_no;  //区服
	private String time; //时间戳
	private String token;
	public String getAccess_token() {
		return access_token;
	}
	public String getAmount() {
		return amount;
	}
	public String getCp_order_id() {
		return cp_order_id;
	}
	public String getExtension() {
		return extension;
	}
	public String getLevel() {
		return level;
	}
	public String getOrder_name() {
		return order_name;
	}
	public String getRoleid() {
		return roleid;
	}
	public String getRolename() {
		return rolename;
	}
	public String getServer_no() {
		return server_no;
	}
	public String getTime() {
		return time;
	}
	public String getToken() {
		return token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setToken(String token) {
		this.token = token;
	}

	
	
}
