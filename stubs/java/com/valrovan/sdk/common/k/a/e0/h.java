/*
 * Stand-in for UnKnownHostError of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no registry
 * serves: the request failed because the host name could not be resolved.
 */
package com.valrovan.sdk.common.k.a.e0;

public class h extends Exception {

    public h(String message, Throwable cause) {
        super(message, cause);
    }
}
