/*
 * Bridges the client's callbacks to a ResultCallback so that callers receive ApiResult values. One
 * path passes the parsed result on with its from-cache flag set. The other maps the exception type
 * to one of the ResponseMessages texts and builds a failed result.
 */
package com.valrovan.sdk.common.request.base;

import android.content.Context;

import com.valrovan.sdk.common.k.a.f0.m;

public class ResponseCallbackAdapter<T> implements com.valrovan.sdk.common.k.a.f0.h<ApiResult<T>> {


    private ResultCallback<T> callback;
    private Context context;

    public ResponseCallbackAdapter(Context context, ResultCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void b(int what) {

    }

    @Override
    public void a(int what, m<ApiResult<T>> response) {
        ApiResult<T> result = response.get();

        boolean isCache = response.d();
        result.setFromCache(isCache);

        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    @Override
    public void c(int what) {
        RequestManager.getInstance().cancel(what);
    }

    @Override
    public void d(int what, m<ApiResult<T>> response) {
        Exception exception = response.f();

        String msg;
        if (exception instanceof com.valrovan.sdk.common.k.a.e0.a_2) {
            msg = ResponseMessages.MSG_NETWORK_UNAVAILABLE;
        } else if (exception instanceof com.valrovan.sdk.common.k.a.e0.f) {
            msg = ResponseMessages.MSG_CONNECT_TIMEOUT;
        } else if (exception instanceof com.valrovan.sdk.common.k.a.e0.h) {
            msg = ResponseMessages.MSG_SERVER_NOT_FOUND;
        } else if (exception instanceof com.valrovan.sdk.common.k.a.e0.g) {
            msg = ResponseMessages.MSG_URL_FORMAT_ERROR;
        } else {
            msg = ResponseMessages.MSG_UNKNOWN_ERROR;
        }

        if (this.callback != null) {
            ApiResult<T> result = new ApiResult<>(false, response.g(), null, -1, msg, what + "");
            this.callback.onResult(result);
        }
    }
}
