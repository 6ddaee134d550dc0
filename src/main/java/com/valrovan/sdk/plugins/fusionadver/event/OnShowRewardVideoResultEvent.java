/*
 * Result of showing a rewarded video: return code, message and reward flag, all stored as strings.
 * The platform listener copies all three unchanged into its JSON callback.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.util.eventbus.BaseEvent;

public class OnShowRewardVideoResultEvent extends BaseEvent {

    public static final String RET_SUCCESS = "0";
    public static final String RET_FAILURE = "-1";

    /**
     * The reward flag is separate from the return code, so a caller has to check both: a result
     * may carry ret "0" with reward "0".
     */
    public static final String REWARD_VALID = "1";
    public static final String REWARD_INVALID = "0";

    private String ret;
    private String msg;
    private String isRewardValid;

    public OnShowRewardVideoResultEvent(Object obj){
        super(obj);
    }

    /**
     * The two full constructors differ only in the base object, and this one uses an empty string.
     */
    public OnShowRewardVideoResultEvent(String ret, String msg, String isRewardValid) {
        super("");
        this.ret = ret;
        this.msg = msg;
        this.isRewardValid = isRewardValid;
    }

    public OnShowRewardVideoResultEvent(String ret, String msg, String isRewardValid, Object obj) {
        super(obj);
        this.ret = ret;
        this.msg = msg;
        this.isRewardValid = isRewardValid;
    }

    /**
     * The getter and setter drop the field's "is" prefix, while the JSON key the listener writes
     * stays "isRewardValid".
     */
    public String getRewardValid() {
        return isRewardValid;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public void setRewardValid(String rewardValid) {
        isRewardValid = rewardValid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "OnShowRewardVideoResultEvent{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                ", isRewardValid='" + isRewardValid + '\'' +
                '}';
    }
}
