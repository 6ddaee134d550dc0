package com.valrovan.reportsdk.dto;

/**
 * Reply of the report server, parsed by Gson: ret 0 means success, msg is the server's message.
 */
public class BaseResponse {
    /**
     * A reply without ret leaves 0, which reads as success.
     */
    public int ret;
    public String msg;
}
