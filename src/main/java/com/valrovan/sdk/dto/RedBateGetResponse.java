/*
 * Wraps the reply to a rebate red-packet claim: the public data field holds an inner Data object
 * with a code, a message and a next_target string, each reached through a getter and a setter.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 领取返利红包接口返回数据参数包装类
 * @ClassName: RedBateGetResponse
 */

public class RedBateGetResponse extends BaseResponse {
    public Data data;
    public class Data{
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getNext_target() {
            return next_target;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNext_target(String next_target) {
            this.next_target = next_target;
        }

        private String next_target;
    }
}
