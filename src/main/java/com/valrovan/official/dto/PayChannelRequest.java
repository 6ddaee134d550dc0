package com.valrovan.official.dto;

/**
 * 获取支付渠道，amount 单位为分
 */
public class PayChannelRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * Amount in fen as decimal text, e.g. 6 yuan is sent as "600".
	 */
	private String amount;
	private String time;
	/**
	 * Login token of currentUser, and empty when no user is current.
	 */
	private String token;
	public String getAccess_token() {
		return access_token;
	}
	public String getAmount() {
		return amount;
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
	public void setTime(String time) {
		this.time = time;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
