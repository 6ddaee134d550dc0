package com.valrovan.reportsdk.dto;

/**
 * 完成选服上报; carries only the shared fields of BaseRequest.
 */
public class FinishServerReportRequest extends BaseRequest {
}
