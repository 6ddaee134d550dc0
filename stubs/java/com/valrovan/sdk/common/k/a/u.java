/*
 * Stand-in for the RequestMethod enum of the renamed NoHttp library (com.valrovan.sdk.common.k.a),
 * which no registry serves. Only the method the callers use.
 */
package com.valrovan.sdk.common.k.a;

public enum u {
    POST
}
