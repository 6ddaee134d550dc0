/*
 * Carries a saved error report for NetMsgHandler.createReportBugRequest: accident_time, network
 * and content come from the stored error, while device, sdkver, access_token and the sending
 * timestamp are set when the request is built.
 */
package com.valrovan.official.dto;

/**
 * 提交异常信息
 */
public class ReportBugRequest extends BaseRequest {
	/**
	 * Every field is a String with a getter: BaseRequest signs and sends all declared fields.
	 */
	private String access_token;
	/**
	 * When the error happened, as opposed to time, which is when the report is built; the two
	 * usually differ.
	 */
	private String accident_time;
	private String content;
	private String device;
	/**
	 * The network type recorded with the error, not the one at sending time.
	 */
	private String network;
	private String sdkver;
	private String time;
	public String getAccess_token() {
		return access_token;
	}
	public String getAccident_time() {
		return accident_time;
	}
	public String getContent() {
		return content;
	}
	public String getDevice() {
		return device;
	}
	public String getNetwork() {
		return network;
	}
	public String getSdkver() {
		return sdkver;
	}
	public String getTime() {
		return time;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAccident_time(String accident_time) {
		this.accident_time = accident_time;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
