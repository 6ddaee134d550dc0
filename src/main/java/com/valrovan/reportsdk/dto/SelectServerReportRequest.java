package com.valrovan.reportsdk.dto;

/**
 * 选服页上报; carries only the shared fields of BaseRequest.
 */
public class SelectServerReportRequest extends BaseRequest {
}
