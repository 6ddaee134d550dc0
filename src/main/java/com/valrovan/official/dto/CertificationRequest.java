/*
 * Filled by NetMsgHandler.createCertificationRequest with name, ID number and two image strings
 * from the caller, plus access_token, a millisecond timestamp and the current user's login token,
 * which is empty when nobody is logged in.
 */
package com.valrovan.official.dto;

/**
 * 实名认证
 */
public class CertificationRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	private String id_card;
	/**
	 * Images travel as plain strings like every other field, so pictures must be encoded into text
	 * before they are set.
	 */
	private String image1;
	private String image2;
	private String real_name;
	private String time;
	private String token;
	public String getAccess_token() {
		return access_token;
	}
	public String getId_card() {
		return id_card;
	}
	public String getImage1() {
		return image1;
	}
	public String getImage2() {
		return image2;
	}
	public String getReal_name() {
		return real_name;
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
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
