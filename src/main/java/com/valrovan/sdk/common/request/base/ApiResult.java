/*
 * Carries the outcome of one request to a ResultCallback: a success flag, the reply headers, the
 * parsed data, a code, a message and a request id. BaseRequest2 creates it from a server reply,
 * and ResponseCallbackAdapter creates it for transport failures.
 */
package com.valrovan.sdk.common.request.base;

import com.valrovan.sdk.common.k.a.j;

public class ApiResult<T> {

    private j headers;
    private T data;
    /**
     * Holds the JSON "code" value, the status taken from the headers, or -1 when
     * ResponseCallbackAdapter reports a transport failure.
     */
    private int code;
    private String message;
    private String requestId;
    /**
     * Not set by the constructor; ResponseCallbackAdapter sets it afterwards from the response, so
     * it stays false on failure results.
     */
    private boolean fromCache;
    private boolean succeed;

    public ApiResult(boolean succeed, j headers, T data, int code, String message, String requestId) {
        this.succeed = succeed;
        this.headers = headers;
        this.data = data;
        this.code = code;
        this.message = message;
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public j getHeaders() {
        return headers;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @Override
    public String toString() {
        return "Result{" +
                "isSucceed=" + succeed +
                ", isFromCache=" + fromCache +
                ", mHeaders=" + headers +
                ", mData=" + data +
                ", mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mRequestId='" + requestId + '\'' +
                '}';
    }
}
