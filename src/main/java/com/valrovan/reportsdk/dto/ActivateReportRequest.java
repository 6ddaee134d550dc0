package com.valrovan.reportsdk.dto;

/**
 * 激活上报; carries only the shared fields of BaseRequest.
 */
public class ActivateReportRequest extends BaseRequest {
}
