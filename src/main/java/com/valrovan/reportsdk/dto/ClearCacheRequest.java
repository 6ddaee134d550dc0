package com.valrovan.reportsdk.dto;

/**
 * 清理缓存上报; carries only the shared fields of BaseRequest.
 */
public class ClearCacheRequest extends BaseRequest {
}
