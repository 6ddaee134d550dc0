/*
 * Result of a rewarded video load, holding a text return code and a message. The platform listener
 * forwards both unchanged to the caller.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.util.eventbus.BaseEvent;

public class OnLoadRewardVideoResultEvent extends BaseEvent {

    /**
     * Codes are strings, so compare them with equals rather than as numbers.
     */
    public static final String RET_SUCCESS = "0";
    public static final String RET_FAILURE = "-1";

    private String ret;
    private String msg;

    public OnLoadRewardVideoResultEvent(Object obj){
        super(obj);
    }

    /**
     * Without a base object, this constructor passes an empty string to the base event.
     */
    public OnLoadRewardVideoResultEvent(String ret, String msg) {
        super("");
        this.ret = ret;
        this.msg = msg;
    }

    public OnLoadRewardVideoResultEvent(String ret, String msg, Object obj) {
        super(obj);
        this.ret = ret;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "OnLoadRewardVideoResultEvent{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
