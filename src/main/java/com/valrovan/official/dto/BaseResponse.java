package com.valrovan.official.dto;

/**
 * 所有返回的公共部分：ret 为 0 且 msg 不为空时表示成功，子类各自带 data 字段，由 Gson 填充
 */
public class BaseResponse {
	/**
	 * Gson leaves ret at 0 when it is absent, so ret alone does not prove success.
	 */
	public int ret;
	public String msg;
}
