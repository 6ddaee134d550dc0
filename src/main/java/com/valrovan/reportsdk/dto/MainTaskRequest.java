package com.valrovan.reportsdk.dto;

/**
 * 通用事件上报; carries only the shared fields of BaseRequest.
 */
public class MainTaskRequest extends BaseRequest {
}
