/*
 * Callbacks for a request's start, its failure as a ValroVanException, and typed success.
 */
package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * 网络请求回调：开始、出错、完成
 */
public interface IResponse<T> {

    void onStart();

    void onError(ValroVanException e);

    void onComplete(T response);
}
