package com.valrovan.reportsdk.dto;

/**
 * 游戏加载上报; carries only the shared fields of BaseRequest.
 */
public class GameLoadRequest extends BaseRequest {
}
