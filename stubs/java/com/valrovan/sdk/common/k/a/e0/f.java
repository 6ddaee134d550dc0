/*
 * Stand-in for TimeoutError of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no registry
 * serves: the request failed because the connection or the read timed out.
 */
package com.valrovan.sdk.common.k.a.e0;

public class f extends Exception {

    public f(String message, Throwable cause) {
        super(message, cause);
    }
}
