/*
 * Int constants; RequestManager.sendDefault uses STATUS_IDLE as its request tag.
 */
package com.valrovan.sdk.common.request.base;

public class StatusCode {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
}
