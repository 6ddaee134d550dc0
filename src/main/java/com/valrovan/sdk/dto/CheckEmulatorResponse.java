package com.valrovan.sdk.dto;

/**
 * @Description: 模拟器检查返回参数包装类，结果不被读取
 * @ClassName: CheckEmulatorResponse
 */
public class CheckEmulatorResponse extends BaseResponse {
}
