/*
 * Response for a stat event upload; its data object declares no fields.
 */
package com.valrovan.sdk.zhitou.stat;

import com.valrovan.sdk.dto.BaseResponse;

public class StatEventResponse extends BaseResponse {
  public ResponseData data;

  public class ResponseData {
  }
}
