/*
 * Gson model for a picture announcement: an image URL, a jump flag with its target URL, a close
 * type, the checkbox label taken from close_text, and a rule id.
 */
package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.SerializedName;

public class PictureContent {

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("is_jump")
    private int jump;

    @SerializedName("url")
    private String url;

    @SerializedName("push_close_type")
    private String pushCloseType;

    @SerializedName("close_text")
    private String checkBoxText;

    /**
     * Zero when rule_id is absent.
     */
    @SerializedName("rule_id")
    private int ruleId;

    /**
     * is_jump counts as true only when it is exactly 1, so 2 or a missing key gives false; setJump
     * stores 1 or 0 to match.
     */
    public boolean isJump() {
        return jump == 1;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPushCloseType() {
        return pushCloseType;
    }

    public int getRuleId() {
        return ruleId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for the string "0"; null or any other close type gives false.
     */
    public boolean isPushCloseDisabled() {
        return "0".equals(pushCloseType);
    }

    public void setJump(boolean jump) {
        if (jump) {
            this.jump = 1;
        } else {
            this.jump = 0;
        }
    }

    public void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPushCloseType(String pushCloseType) {
        this.pushCloseType = pushCloseType;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints picUrl under the label contentImageUrl.
        return "PictureContent{" +
                "contentImageUrl='" + picUrl + '\'' +
                ", isJump=" + jump +
                ", url='" + url + '\'' +
                ", pushCloseType=" + pushCloseType +
                ", checkBoxText='" + checkBoxText + '\'' +
                ", ruleId=" + ruleId +
                '}';
    }
}
