/*
 * Describes the rebate-activity response: a BaseResponse subclass whose public data field holds a
 * Data object of string flags and URLs plus two nested objects. FloatIcon holds three
 * side-specific strings and PopupInfo holds a type and a URL. Gson's SerializedName maps the JSON
 * keys float_icon, left_side and right_side onto camelCase fields; every other field relies on its
 * own name matching the JSON key.
 */
package com.valrovan.sdk.dto;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 提交获取返利活动请求返回的参数包装类
 * @ClassName: RebateActResponse
 */

public class RebateActResponse extends BaseResponse {
    public Data data;

    /**
     * Data is a static nested class, so it can be created without a RebateActResponse instance.
     */
    public static class Data {
        /**
         * Flags such as auto_popup, is_red and open are kept as Strings, so callers compare text
         * values rather than booleans or ints.
         */
        private String auto_popup;
        /**
         * The JSON key float_icon fills floatIcon. Data has a getter but no setter for it, so
         * outside deserialization it can only be read.
         */
        @SerializedName(value = "float_icon")
        private FloatIcon floatIcon;
        private String is_cp_rebate;
        private String is_red;
        private String is_vertical_open;
        private String open;
        private PopupInfo popup_info;
        private String raffle_pop;
        private String raffle_url;
        private String reg_content;
        private String style;
        private String tk;
        private String url;

        public String getAuto_popup() {
            return auto_popup;
        }

        public FloatIcon getFloatIcon() {
            return floatIcon;
        }

        public String getIs_cp_rebate() {
            return is_cp_rebate;
        }

        public String getIs_red() {
            return is_red;
        }

        public String getIs_vertical_open() {
            return is_vertical_open;
        }

        public String getOpen() {
            return open;
        }

        public PopupInfo getPopup_info() {
            return popup_info;
        }

        public String getRaffle_pop() {
            return raffle_pop;
        }

        public String getRaffle_url() {
            return raffle_url;
        }

        public String getReg_content() {
            return reg_content;
        }

        public String getStyle() {
            return style;
        }

        public String getTk() {
            return tk;
        }

        public String getUrl() {
            return url;
        }

        public void setAuto_popup(String auto_popup) {
            this.auto_popup = auto_popup;
        }

        public void setIs_cp_rebate(String is_cp_rebate) {
            this.is_cp_rebate = is_cp_rebate;
        }

        public void setIs_red(String is_red) {
            this.is_red = is_red;
        }

        public void setIs_vertical_open(String is_vertical_open) {
            this.is_vertical_open = is_vertical_open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public void setPopup_info(PopupInfo popup_info) {
            this.popup_info = popup_info;
        }

        public void setRaffle_pop(String raffle_pop) {
            this.raffle_pop = raffle_pop;
        }

        public void setRaffle_url(String raffle_url) {
            this.raffle_url = raffle_url;
        }

        public void setReg_content(String reg_content) {
            this.reg_content = reg_content;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTk(String tk) {
            this.tk = tk;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * FloatIcon's fields are package-private rather than private, so classes in
     * com.valrovan.sdk.dto can read them directly as well as through the getters.
     */
    public static class FloatIcon {
        @SerializedName(value = "full")
        String full;
        @SerializedName(value = "left_side")
        String leftSide;
        @SerializedName(value = "right_side")
        String rightSide;


        public String getFull() {
            return full;
        }

        public String getLeftSide() {
            return leftSide;
        }

        public String getRightSide() {
            return rightSide;
        }

        public void setFull(String full) {
            this.full = full;
        }

        public void setLeftSide(String leftSide) {
            this.leftSide = leftSide;
        }

        public void setRightSide(String rightSide) {
            this.rightSide = rightSide;
        }
    }

    /**
     * PopupInfo is reached through popup_info, whose field name already matches its JSON key and
     * so needs no SerializedName. Its own fields are package-private, like FloatIcon's.
     */
    public static class PopupInfo {
        String type;
        String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }

}
