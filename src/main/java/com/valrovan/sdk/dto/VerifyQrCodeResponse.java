package com.valrovan.sdk.dto;

/**
 * @Description: 二维码校验返回参数包装类，只读取 msg
 * @ClassName: VerifyQrCodeResponse
 */
public class VerifyQrCodeResponse extends BaseResponse {
}
