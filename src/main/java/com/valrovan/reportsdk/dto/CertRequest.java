package com.valrovan.reportsdk.dto;

/**
 * 实名认证上报; carries only the shared fields of BaseRequest.
 */
public class CertRequest extends BaseRequest {
}
