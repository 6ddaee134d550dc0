package com.valrovan.official.dto;

/**
 * 账号密码登录
 */
public class LoginRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * No login token is sent, because this call is what obtains one.
	 */
	private String account;
	private String passwd;
	/**
	 * Millisecond timestamp text, fresh for each request built.
	 */
	private String time;
	public String getAccess_token() {
		return access_token;
	}
	public String getAccount() {
		return account;
	}
	public String getPasswd() {
		return passwd;
	}
	public String getTime() {
		return time;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
