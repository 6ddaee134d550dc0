/*
 * Stand-in for URLError of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no registry
 * serves: the request failed because the url is malformed.
 */
package com.valrovan.sdk.common.k.a.e0;

public class g extends Exception {

    public g(String message, Throwable cause) {
        super(message, cause);
    }
}
