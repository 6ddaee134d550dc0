/*
 * Gson fills Data with the confirmed real name, is_adult and is_allow_online as ints, and a
 * certification message; data stays null if the reply has none.
 */
package com.valrovan.official.dto;

/**
 * 实名认证
 */
public class CertificationResponse extends BaseResponse {

	public class Data {
		private String real_name;
		private int is_adult;
		private int is_allow_online;
		private String cert_msg;
		public String getReal_name() {
			return real_name;
		}
		public int getIs_adult() {
			return is_adult;
		}
		public int getIs_allow_online() {
			return is_allow_online;
		}
		public String getCert_msg() {
			return cert_msg;
		}
	}
	public Data data;
}
