/*
 * Holds the reply to an order-creation request, with a Data payload of two strings, hackjs and
 * url, and plain accessors.
 */
package com.valrovan.official.dto;

public class OrderResponse extends BaseResponse {
	
	public class Data {
		private String hackjs;
		private String url;
		public String getHackjs() {
			return hackjs;
		}
		public String getUrl() {
			return url;
		}
		public void setHackjs(String hackjs) {
			this.hackjs = hackjs;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	public Data data;
}
