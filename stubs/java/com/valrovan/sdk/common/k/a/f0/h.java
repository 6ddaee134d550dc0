/*
 * Stand-in for OnResponseListener<T> of the renamed NoHttp library (com.valrovan.sdk.common.k.a),
 * which no registry serves. The queue calls it on the main thread: b = onStart, then a =
 * onSucceed or d = onFailed, then c = onFinish.
 */
package com.valrovan.sdk.common.k.a.f0;

public interface h<T> {

    void b(int what);

    void a(int what, m<T> response);

    void d(int what, m<T> response);

    void c(int what);
}
