/*
 * Decoded reply of the incremental update check. ret and msg come from BaseResponse, and data
 * holds the update flag, the download url, a remark and two checksums.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 增量更新检查返回参数包装类（is_update：0 无更新，1 可选更新，2 强制更新；md5 为当前安装包，md5_new 为合成后的安装包）
 * @ClassName: CheckDiffUpdateResponse
 */
public class CheckDiffUpdateResponse extends BaseResponse {
    /**
     * Null when the reply has no data object, so test it before calling any getter.
     */
    public Data data;

    public class Data {
        /**
         * Text as sent, so "2".equals(getIs_update()) is the null-safe test for the forced case.
         */
        private String is_update;
        private String md5;
        /**
         * A missing key leaves it null, so check it before comparing against a computed digest.
         */
        private String md5_new;
        private String remark;
        private String url;

        public String getIs_update() {
            return is_update;
        }

        public String getMd5() {
            return md5;
        }

        public String getMd5_new() {
            return md5_new;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setMd5_new(String md5_new) {
            this.md5_new = md5_new;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
