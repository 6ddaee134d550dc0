/*
 * Gson fills the common ret and msg, plus a nested Data holding the order id, the encrypted
 * merchant fields and the notify and callback URLs, all read through getters.
 */
package com.valrovan.official.dto;

/**
 * 支付宝下单；partner、seller_email、private_key 为 MCrypt 加密后的字符串
 */
public class APOrderResponse extends BaseResponse {

	public class Data {
		private String order_id;
		private String partner;
		private String seller_email;
		private String private_key;
		private String notify_url;
		private String callback_url;
		public String getOrder_id() {
			return order_id;
		}
		public String getPartner() {
			return partner;
		}
		public String getSeller_email() {
			return seller_email;
		}
		public String getPrivate_key() {
			return private_key;
		}
		public String getNotify_url() {
			return notify_url;
		}
		public String getCallback_url() {
			return callback_url;
		}
	}
	public Data data;
}
