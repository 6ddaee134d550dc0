/*
 * Holds the answer to the full-update check: a flag saying whether and how to update, plus a
 * title, a remark and a download url to show with it.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 全量更新检查返回参数包装类（is_update：0 无更新，1 可选更新，2 强制更新）
 * @ClassName: CheckUpdateResponse
 */
public class CheckUpdateResponse extends BaseResponse {
    public Data data;

    public class Data {
        /**
         * A string, so the values "1" and "2" must be compared as text; it stays null unless the
         * response sets it.
         */
        private String is_update;
        private String remark;
        private String title;
        private String url;

        public String getIs_update() {
            return is_update;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
