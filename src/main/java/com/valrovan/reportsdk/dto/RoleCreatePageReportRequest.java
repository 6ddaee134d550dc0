package com.valrovan.reportsdk.dto;

/**
 * 角色创建页上报; carries only the shared fields of BaseRequest.
 */
public class RoleCreatePageReportRequest extends BaseRequest {
}
