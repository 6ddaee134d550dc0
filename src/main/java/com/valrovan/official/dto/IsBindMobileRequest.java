package com.valrovan.official.dto;

/**
 * 查询是否绑定手机号
 */
public class IsBindMobileRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * Millisecond timestamp as decimal text.
	 */
	private String time;
	/**
	 * The query goes by this uid, supplied by the caller, and sends no login token.
	 */
	private String uid;
	public String getAccess_token() {
		return access_token;
	}
	public String getTime() {
		return time;
	}
	public String getUid() {
		return uid;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
