package com.valrovan.sdk.dto;

/**
 * The part of every sdk response that OkHttpAsyncTask reads first: ret 0 with a non-empty msg is
 * a success. Subclasses add their own public data field, filled by Gson.
 */
public class BaseResponse {
    /**
     * A primitive int, so a missing ret stays 0, the success code.
     */
    public int ret;
    public String msg;
}
