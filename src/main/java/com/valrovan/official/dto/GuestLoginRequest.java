package com.valrovan.official.dto;

/**
 * 游客登录
 */
public class GuestLoginRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * Only the init access_token and a timestamp, because a guest has no account or login token
	 * yet.
	 */
	private String time;
	public String getAccess_token() {
		return access_token;
	}
	public String getTime() {
		return time;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
