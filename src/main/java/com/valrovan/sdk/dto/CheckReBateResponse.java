/*
 * Receives the answer to the claimable-rebate query: a data block with a result code, a finish
 * flag, a type and a list of rebate entries. Every value is kept as a string, so callers compare
 * against "0" or "1" as text rather than as numbers.
 */
package com.valrovan.sdk.dto;

import java.util.List;

/**
 * @Description: 查询是否有可领取返利红包返回参数包装类
 * @ClassName: CheckReBateResponse
 * code "0" means the query succeeded; is_finish "1" means content holds rebates that can be claimed.
 */
public class CheckReBateResponse extends BaseResponse {
    public Data data;

    /**
     * An inner, non-static class, so each Data instance belongs to an enclosing response object,
     * unlike the static RedContent, which needs none.
     */
    public class Data {
        private String code;
        /**
         * Can be null or empty; nothing in this class ties its contents to the value of is_finish.
         */
        private List<RedContent> content;
        private String is_finish;
        private String type;

        public String getCode() {
            return code;
        }

        public List<RedContent> getContent() {
            return content;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public String getType() {
            return type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(List<RedContent> content) {
            this.content = content;
        }

        public void setIs_finish(String is_finish) {
            this.is_finish = is_finish;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One rebate that can be claimed; tk is sent back when claiming it.
     */
    public static class RedContent {
        private String desc;
        private String id;
        private String tk;

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getTk() {
            return tk;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTk(String tk) {
            this.tk = tk;
        }
    }
}
