/*
 * Decoded reply of the compatible-version update check. ret and msg come from BaseResponse. data
 * describes the download: a url and md5 pair, a second pair prefixed full_, its byte length, two
 * flags, a title, a remark and the update type.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 兼容版本更新检查返回参数包装类（update_type：1 全量，2 增量补丁，3 源包，4 官网包；length 为下载文件的字节数）
 * @ClassName: CheckCompatUpdateResponse
 */
public class CheckCompatUpdateResponse extends BaseResponse {
    /**
     * Null when the reply carries no data object, so check it before using any getter.
     */
    public Data data;

    public class Data {
        private String full_md5;
        private String full_url;
        /**
         * The flags are strings as sent. Compare with the literal on the left, e.g.
         * "1".equals(getIs_force()), since a missing key leaves them null.
         */
        private String is_confirm;
        private String is_force;
        /**
         * The only numeric field. As a long it holds sizes above 2147483647 bytes, and it stays 0
         * when the reply omits it.
         */
        private long length;
        private String md5;
        private String remark;
        private String title;
        /**
         * Text, not a number: Integer.parseInt on a missing value throws, so compare against the
         * string codes.
         */
        private String update_type;
        private String url;

        public String getFull_md5() {
            return full_md5;
        }

        public String getFull_url() {
            return full_url;
        }

        public String getIs_confirm() {
            return is_confirm;
        }

        public String getIs_force() {
            return is_force;
        }

        public long getLength() {
            return length;
        }

        public String getMd5() {
            return md5;
        }

        public String getRemark() {
            return remark;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public String getUrl() {
            return url;
        }

        public void setFull_md5(String full_md5) {
            this.full_md5 = full_md5;
        }

        public void setFull_url(String full_url) {
            this.full_url = full_url;
        }

        public void setIs_confirm(String is_confirm) {
            this.is_confirm = is_confirm;
        }

        public void setIs_force(String is_force) {
            this.is_force = is_force;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_type(String update_type) {
            this.update_type = update_type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
