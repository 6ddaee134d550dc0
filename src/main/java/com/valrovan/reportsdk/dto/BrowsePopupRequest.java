package com.valrovan.reportsdk.dto;

/**
 * 拍脸图浏览上报; carries only the shared fields of BaseRequest.
 */
public class BrowsePopupRequest extends BaseRequest {
}
