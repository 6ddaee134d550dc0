package com.valrovan.official.dto;

/**
 * 查询是否绑定手机号
 */
public class IsBindMobileResponse extends BaseResponse {
}
