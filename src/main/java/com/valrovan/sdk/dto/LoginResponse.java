/*
 * Models a login reply: the public data field holds an inner Data object with the user's
 * identifiers, tokens, registration time and an ext string. Data is a getter/setter holder except
 * for getExtAsJson, which URL-decodes ext as UTF-8 and parses the result with org.json. That
 * method never throws: any failure is printed and turned into an empty JSONObject.
 */
package com.valrovan.sdk.dto;

import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse{
    public Data data;

    /**
     * Non-static inner class, so each instance belongs to an enclosing LoginResponse and is
     * created from outside as response.new Data().
     */
    public class Data{
        private String access_token ;
        private String account ;
        private String app_type;
        private String channel_uid ;
        private String ext ;
        private String fu_uid ;
        //IP信息
        private String ip_info;
        /**
         * is_new_user is a primitive int, so it reads 0 when never set, the same as an explicit
         * zero.
         */
        private int is_new_user ;
        private String login_token ;
        private String ouid ;
        private String reg_time ;
        private String token ;
        private String uid ;
        private String union_uid ;
        private String user_id ;
        private String user_name ;


        public String getAccess_token() {
            return access_token;
        }

        public String getAccount() {
            return account;
        }

        public String getApp_type() {
            return app_type;
        }

        public String getChannel_uid() {
            return channel_uid;
        }

        public String getExt() {
            return ext;
        }

        /**
         * Decoding and parsing run again on every call and return a new object, so edits to the
         * result never change ext. Example: ext "%7B%22vip%22%3A1%7D" decodes to {"vip":1} and
         * yields an object with vip = 1; a '+' in ext becomes a space before parsing.
         */
        public JSONObject getExtAsJson(){
            try {
                String decodedString= URLDecoder.decode(ext, "UTF-8");
                return new JSONObject(decodedString);
            } catch (Exception e) {
                // The raw ext value goes to standard output and the stack trace to standard error.
                System.out.println("ext="+ext);
                e.printStackTrace();
                return new JSONObject();
            }
        }

        public String getFu_uid() {
            return fu_uid;
        }

        public String getIp_info() {
            return ip_info;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getOuid() {
            return ouid;
        }

        public String getReg_time() {
            return reg_time;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUnion_uid() {
            return union_uid;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setApp_type(String app_type) {
            this.app_type = app_type;
        }

        public void setChannel_uid(String channel_uid) {
            this.channel_uid = channel_uid;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFu_uid(String fu_uid) {
            this.fu_uid = fu_uid;
        }

        public void setIp_info(String ip_info) {
            this.ip_info = ip_info;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public void setOuid(String ouid) {
            this.ouid = ouid;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUnion_uid(String union_uid) {
            this.union_uid = union_uid;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
