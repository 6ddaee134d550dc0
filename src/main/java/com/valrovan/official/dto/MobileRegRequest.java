/*
 * Phone-number registration fields set by NetMsgHandler.createMobileRegRequest: mobile, SMS code
 * and password as given, plus access_token and a millisecond timestamp; no login token is sent.
 */
package com.valrovan.official.dto;

/**
 * 手机号注册
 */
public class MobileRegRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	private String code;
	private String mobile;
	/**
	 * The password is forwarded exactly as the caller passed it; the builder does not check or
	 * transform it.
	 */
	private String passwd;
	private String time;
	public String getAccess_token() {
		return access_token;
	}
	public String getCode() {
		return code;
	}
	public String getMobile() {
		return mobile;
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
	public void setCode(String code) {
		this.code = code;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
