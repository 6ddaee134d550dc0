/*
 * Gson fills Data with integer coin and bonus amounts, display texts and a list of Payment
 * entries, each holding identifiers, an is_sdk string, a name and remarks.
 */
package com.valrovan.official.dto;

import java.util.List;

/**
 * 支付渠道列表
 */
public class PayChannelListResponse extends BaseResponse {

	public class Payment {
		public String identify;
		public String client_identify;
		public String is_sdk;
		public String name;
		public String remarks;
	}

	public class Data {
		public int ln_coin;
		public int ln_give;
		public String ln_coin_text;
		public String ln_tips;
		public List<Payment> payment;
	}
	public Data data;
}
