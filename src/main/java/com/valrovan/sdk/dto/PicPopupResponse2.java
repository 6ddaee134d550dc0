/*
 * Holds the data part of the picture-popup response: a BaseResponse subclass whose public data
 * field wraps a list of popup entries. Each entry carries jump and popup flags, a rule id, a
 * picture URL, a target URL, a close type and a push node, all read and written through plain
 * getters and setters.
 */
package com.valrovan.sdk.dto;

import java.util.List;

/**
 * Description:获取图片弹窗接口的返回数据包装类
 */
public class PicPopupResponse2 extends BaseResponse {
    public Data data;

    /**
     * Data and PicPopupInfo are inner (non-static) classes, so each instance belongs to an
     * enclosing instance, and code that builds one by hand needs a form such as response.new
     * Data().
     */
    public class Data {

        public List<PicPopupInfo> pic_popup_list;

        public class PicPopupInfo {
            /**
             * is_jump, is_popup and push_node are ints and push_close_type is a String, so JSON
             * parsed into this class must give values that fit those types.
             */
            private int is_jump;
            private int is_popup;
            private String push_close_type;
            private int push_node;

            public int getIs_jump() {
                return is_jump;
            }

            public void setIs_jump(int is_jump) {
                this.is_jump = is_jump;
            }

            private String rule_id;
            private String pic_url;
            private String url;

            public int getIs_popup() {
                return is_popup;
            }

            public void setIs_popup(int is_popup) {
                this.is_popup = is_popup;
            }

            public String getRule_id() {
                return rule_id;
            }

            public void setRule_id(String rule_id) {
                this.rule_id = rule_id;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPush_close_type() {
                return push_close_type;
            }

            public void setPush_close_type(String push_close_type) {
                this.push_close_type = push_close_type;
            }

            public int getPush_node() {
                return push_node;
            }

            public void setPush_node(int push_node) {
                this.push_node = push_node;
            }
        }

    }

}
