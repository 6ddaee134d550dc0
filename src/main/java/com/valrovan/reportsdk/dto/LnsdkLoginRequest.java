package com.valrovan.reportsdk.dto;

/**
 * 账号登录上报(乐牛SDK与融合SDK); carries only the shared fields of BaseRequest.
 */
public class LnsdkLoginRequest extends BaseRequest {
}
