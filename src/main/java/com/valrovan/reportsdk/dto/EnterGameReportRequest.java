package com.valrovan.reportsdk.dto;

/**
 * 进入游戏主界面上报; carries only the shared fields of BaseRequest.
 */
public class EnterGameReportRequest extends BaseRequest {
}
