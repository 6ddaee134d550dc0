/*
 * Decoded reply of the update-popup check. ret and msg come from BaseResponse, and data carries
 * the popup content, update flag, download url and version.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 强制更新弹框检查返回参数包装类（is_update：1 需要更新）
 * @ClassName: AppUpdateResponse
 */
public class AppUpdateResponse extends BaseResponse {
    /**
     * Null when the reply has no data object, so test it before calling any getter.
     */
    public Data data;

    public class Data {
        private String content;
        /**
         * Kept as the text the server sent, so compare with the literal first, e.g.
         * "1".equals(getIs_update()), which also copes with null.
         */
        private String is_update;
        private String url;
        private String version;

        public String getContent() {
            return content;
        }

        public String getIs_update() {
            return is_update;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
