/*
 * Paging fields set by NetMsgHandler.createGetOrderListRequest: page and size are ints turned into
 * decimal strings (page 2 and size 20 give "2" and "20"), sent with access_token, the current
 * login token and a timestamp.
 */
package com.valrovan.official.dto;

/**
 * 游戏充值记录（分页）
 */
public class OrderListRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	private String page;
	private String size;
	private String time;
	private String token;
	public String getAccess_token() {
		return access_token;
	}
	public String getPage() {
		return page;
	}
	public String getSize() {
		return size;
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
	public void setPage(String page) {
		this.page = page;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
