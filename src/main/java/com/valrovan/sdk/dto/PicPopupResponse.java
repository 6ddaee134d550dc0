/*
 * Models an image popup reply: the public data field holds an inner Data with the popup's
 * switches, image path, push settings, rule id and link. Data only stores and returns values;
 * nothing in it checks or combines them.
 */
package com.valrovan.sdk.dto;

public class PicPopupResponse extends BaseResponse{
    public Data data;

    /**
     * Non-static inner class, so each instance belongs to an enclosing PicPopupResponse and is
     * created from outside as response.new Data().
     */
    public class Data{
        /**
         *
         * "is_jump":"是否跳转",
         *         "is_popup":"是否弹框",
         *         "pic_url":"图片路径",
         *         "push_close_type":"设置推送关闭提醒状态",
         *         "push_node":"设置信息推送的时间节点",
         *         "rule_id":"规则ID",
         *         "url":"跳转链接"
         */

        private int is_jump ;
        /**
         * is_jump, is_popup and push_node are primitive ints, so a reply lacking them reads as 0;
         * pic_url, push_close_type, rule_id and url read as null instead.
         */
        private int is_popup ;
        private String pic_url ;
        private String push_close_type ;
        private int push_node ;
        /**
         * rule_id is kept as a String, matching the String that PicPopupBehaviorRequest.setRule_id
         * accepts.
         */
        private String rule_id ;
        private String url ;

        public int getIs_jump() {
            return is_jump;
        }

        public int getIs_popup() {
            return is_popup;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPush_close_type() {
            return push_close_type;
        }

        public int getPush_node() {
            return push_node;
        }

        public String getRule_id() {
            return rule_id;
        }

        public String getUrl() {
            return url;
        }

        public void setIs_jump(int is_jump) {
            this.is_jump = is_jump;
        }

        public void setIs_popup(int is_popup) {
            this.is_popup = is_popup;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setPush_close_type(String push_close_type) {
            this.push_close_type = push_close_type;
        }

        public void setPush_node(int push_node) {
            this.push_node = push_node;
        }

        public void setRule_id(String rule_id) {
            this.rule_id = rule_id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
