package com.valrovan.reportsdk.dto;

/**
 * 初始化及加载资源上报; carries only the shared fields of BaseRequest.
 */
public class InitializeReportRequest extends BaseRequest {
}
