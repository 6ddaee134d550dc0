/*
 * Stand-in for rest.Response<T> of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which
 * no registry serves: the parsed result or the exception, and the response headers (null when no
 * answer came). There is no cache, so d() is always false.
 */
package com.valrovan.sdk.common.k.a.f0;

import com.valrovan.sdk.common.k.a.j;

public class m<T> {

    private final T result;
    private final Exception exception;
    private final j headers;

    m(T result, Exception exception, j headers) {
        this.result = result;
        this.exception = exception;
        this.headers = headers;
    }

    public T get() {
        return result;
    }

    /** isFromCache */
    public boolean d() {
        return false;
    }

    /** getException */
    public Exception f() {
        return exception;
    }

    /** getHeaders */
    public j g() {
        return headers;
    }
}
