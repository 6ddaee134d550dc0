/*
 * Order reply whose Data, filled by Gson, carries a tn string and a serverMode string.
 */
package com.valrovan.official.dto;

/**
 * 银联下单
 */
public class UPPayOrderResponse extends BaseResponse {

	public class Data {
		private String tn;
		private String serverMode;
		public String getTn() {
			return tn;
		}
		public String getServerMode() {
			return serverMode;
		}
	}
	public Data data;
}
