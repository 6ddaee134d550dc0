package com.valrovan.sdk.dto;

/**
 * @Description: 在线时长上报返回参数包装类
 * @ClassName: UploadOnlineResponse
 * The data fields are public and read directly. is_allow_online: 0 not allowed, 1 allowed;
 * type: 1 forced logout, 2 show the cert dialog. Times are in seconds.
 */
public class UploadOnlineResponse extends BaseResponse {
    public Data data;

    /**
     * These fields are primitives, so one that is never set stays 0. For is_allow_online, 0 reads
     * as not allowed.
     */
    public class Data {
        public long current_time;
        public long online_time;
        public long limit_time;
        public int is_allow_online;
        public String cert_msg;
        public long expire_time;
        public int type;
    }
}
