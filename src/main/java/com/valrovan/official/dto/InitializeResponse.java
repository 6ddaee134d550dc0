/*
 * Holds the data returned by initialization in a response object whose payload sits in the public
 * data field. Data is a non-static inner class with public fields named like the payload keys.
 * Every field is a String except button_interval and skin, which are ints.
 */
package com.valrovan.official.dto;

/**
 * 初始化
 */
public class InitializeResponse extends BaseResponse {

	public class Data {
		public String access_token;
		public String bind_sec;
		public int button_interval;
		public String is_bind;
		public String is_autoreg;
		public String is_customer;
		public String is_pay;
		public String is_share;
		public String is_log;
		public String is_bbs;
		public String is_login;
		public String barrage_content;
		public String login_notice;
		public String txt_phone;
		public String qq;
		public String txt_weixin;
		public String txt_qq;
		public String current_time;
		public String protocal_url;
		public String protocal_version;
		public String phone;
		public String user_url;
		public String customer_url;
		public String bbs_url;
		public String name;
		public String weixin;
		public String is_user;
		public String is_update;
		public String is_autologin;
		public String is_reg;
		public String is_red;
		public String notice;
		public String is_barrage;
		public String reg_type;
		public String pos;
		public String is_valrovan;
		public String is_account_login;
		public String is_float;
		public String is_guest;
		public int skin;
		public String pay_notice;
		public String login_sec;
	}
	/**
	 * Stays null until something assigns it; no default Data is created here.
	 */
	public Data data;
}
