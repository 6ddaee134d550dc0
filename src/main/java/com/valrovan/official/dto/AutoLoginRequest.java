package com.valrovan.official.dto;

/**
 * 使用登录凭证自动登录
 */
public class AutoLoginRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * Millisecond timestamp as decimal text.
	 */
	private String time;
	/**
	 * The stored login token; access_token is the separate one returned by init.
	 */
	private String token;
	public String getAccess_token() {
		return access_token;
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
	public void setTime(String time) {
		this.time = time;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
