package com.valrovan.reportsdk.dto;

/**
 * 用户在线上报; carries only the shared fields of BaseRequest.
 */
public class SdkOnlineRequest extends BaseRequest {
}
