/*
 * Tags passed to RequestManager.send for the activation and event report calls.
 */
package com.valrovan.sdk.common.request;

public class RequestType {
    public static final int TYPE_ACTIVATE = 1;
    public static final int TYPE_REPORT = 2;
}
