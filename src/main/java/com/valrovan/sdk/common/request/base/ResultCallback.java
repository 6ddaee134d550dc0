/*
 * Receives each outcome, success or failure, as one ApiResult.
 */
package com.valrovan.sdk.common.request.base;

public interface ResultCallback<T> {
    void onResult(ApiResult<T> result);
}
