package com.valrovan.official.dto;

/**
 * 充值记录
 */
public class OrderListResponse extends BaseResponse {
}
