package com.valrovan.reportsdk.dto;

/**
 * 完成新手流程上报; carries only the shared fields of BaseRequest.
 */
public class FinishRoleNoviceRequest extends BaseRequest {
}
