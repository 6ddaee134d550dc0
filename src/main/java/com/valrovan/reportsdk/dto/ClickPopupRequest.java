package com.valrovan.reportsdk.dto;

/**
 * 拍脸图点击上报; carries only the shared fields of BaseRequest.
 */
public class ClickPopupRequest extends BaseRequest {
}
