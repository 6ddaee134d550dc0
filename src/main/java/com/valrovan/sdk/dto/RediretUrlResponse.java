/*
 * Receives the redirect link as data.url; data is a public field and stays null unless the
 * response fills it.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 获取跳转链接返回参数包装类
 * @ClassName: RediretUrlResponse
 */
public class RediretUrlResponse extends BaseResponse {
    public Data data;

    public class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
