/*
 * Receives the PC login code, the only field inside the response's data block; data is a public
 * field that callers read directly.
 */
package com.valrovan.sdk.dto;

/**
 * @Description: 获取PC登录码返回参数包装类
 * @ClassName: GetPcLoginCodeResponse
 */
public class GetPcLoginCodeResponse extends BaseResponse {
    public Data data;

    public class Data {
        private String pc_login_code;

        public String getPc_login_code() {
            return pc_login_code;
        }

        public void setPc_login_code(String pc_login_code) {
            this.pc_login_code = pc_login_code;
        }
    }
}
