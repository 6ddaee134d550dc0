package com.valrovan.sdk.dto;

/**
 * @Description: 图片弹框行为上报返回参数包装类，结果不被读取
 * @ClassName: PicPopupBehaviorResponse
 */
public class PicPopupBehaviorResponse extends BaseResponse {
}
