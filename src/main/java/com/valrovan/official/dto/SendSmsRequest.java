package com.valrovan.official.dto;

/**
 * 发送短信验证码，type：1 登录，2 注册，3 忘记密码，4 绑定
 */
public class SendSmsRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * No login token is sent, so a code can be requested before signing in.
	 */
	private String mobile;
	private String time;
	/**
	 * Sent as a string, e.g. "3" for a forgotten password.
	 */
	private String type;
	public String getAccess_token() {
		return access_token;
	}
	public String getMobile() {
		return mobile;
	}
	public String getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
}
