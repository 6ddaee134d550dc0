/*
 * Stand-in for NetworkError of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no registry
 * serves: the request failed because the network could not be reached.
 */
package com.valrovan.sdk.common.k.a.e0;

public class a_2 extends Exception {

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
