/*
 * Holds the login result: a response object carrying a Data payload with account, certification,
 * guest and token details. Unlike the initialization response, the payload fields are private and
 * reached only through getters and setters, each of which reads or writes one field with no
 * checks. current_time and expire_time are longs; every other field is a String.
 */
package com.valrovan.official.dto;

/**
 * 登录
 */
public class LoginResponse extends BaseResponse {

	/**
	 * Because Data is a non-static inner class, an instance can only be built with an enclosing
	 * LoginResponse, e.g. response.new Data().
	 */
	public class Data {
		private String account;
		private String account_type;
		private String cert_msg;
		private String cert_popup_version;
		private String cert_type;
		private String cert_update;
		private String cert_url;
		/**
		 * Primitive longs default to 0 rather than null, so an unset time cannot be told apart
		 * from a zero value.
		 */
		private long current_time;
		private long expire_time;
		private String force_cert_status;
		private String is_bind;
		private String is_force_cert;
		private String is_guest;
		private String is_reg;
		private String passwd;
		private String real_name_cert;
		private String token;
		private String uid;
		/**
		 * Accessor names keep the underscores of the field names, e.g. getAccount_type for
		 * account_type.
		 */
		public String getAccount() {
			return account;
		}
		public String getAccount_type() {
			return account_type;
		}
		public String getCert_msg() {
			return cert_msg;
		}
		public String getCert_popup_version() {
			return cert_popup_version;
		}
		public String getCert_type() {
			return cert_type;
		}
		public String getCert_update() {
			return cert_update;
		}
		public String getCert_url() {
			return cert_url;
		}
		public long getCurrent_time() {
			return current_time;
		}
		public long getExpire_time() {
			return expire_time;
		}
		public String getForce_cert_status() {
			return force_cert_status;
		}
		public String getIs_bind() {
			return is_bind;
		}
		public String getIs_force_cert() {
			return is_force_cert;
		}
		public String getIs_guest() {
			return is_guest;
		}
		public String getIs_reg() {
			return is_reg;
		}
		public String getPasswd() {
			return passwd;
		}
		public String getReal_name_cert() {
			return real_name_cert;
		}
		public String getToken() {
			return token;
		}
		public String getUid() {
			return uid;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public void setAccount_type(String account_type) {
			this.account_type = account_type;
		}
		public void setCert_msg(String cert_msg) {
			this.cert_msg = cert_msg;
		}
		public void setCert_popup_version(String cert_popup_version) {
			this.cert_popup_version = cert_popup_version;
		}
		public void setCert_type(String cert_type) {
			this.cert_type = cert_type;
		}
		public void setCert_update(String cert_update) {
			this.cert_update = cert_update;
		}
		public void setCert_url(String cert_url) {
			this.cert_url = cert_url;
		}
		public void setCurrent_time(long current_time) {
			this.current_time = current_time;
		}
		public void setExpire_time(long expire_time) {
			this.expire_time = expire_time;
		}
		public void setForce_cert_status(String force_cert_status) {
			this.force_cert_status = force_cert_status;
		}
		public void setIs_bind(String is_bind) {
			this.is_bind = is_bind;
		}
		public void setIs_force_cert(String is_force_cert) {
			this.is_force_cert = is_force_cert;
		}
		public void setIs_guest(String is_guest) {
			this.is_guest = is_guest;
		}
		public void setIs_reg(String is_reg) {
			this.is_reg = is_reg;
		}
		public void setPasswd(String passwd) {
			this.passwd = passwd;
		}
		public void setReal_name_cert(String real_name_cert) {
			this.real_name_cert = real_name_cert;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
	}
	/**
	 * Public and initially null, so data must be non-null before calls such as data.getToken().
	 */
	public Data data;
}
