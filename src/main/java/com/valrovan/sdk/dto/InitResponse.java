/*
 * Models an init reply: the public data field holds an inner Data object with twenty-eight
 * settings returned by the server. Data is a plain getter/setter holder, and nothing in it parses,
 * validates or derives values, so each getter returns exactly what was last stored. Most values,
 * including the is_ and check_ switches and current_time, are kept as Strings, while alive is a
 * long and role_level_interval an int. Because Data is a non-static inner class, each instance is
 * tied to an enclosing InitResponse and cannot be built with a bare new Data() outside one.
 */
package com.valrovan.sdk.dto;

public class InitResponse extends BaseResponse{
    /**
     * data is public and starts as null, so code reading data.getX() must handle a reply object
     * whose data was never assigned.
     */
    public Data data;

    /**
     * Being a non-static inner class, Data is created from outside as response.new Data(), and
     * each instance keeps a hidden reference to the InitResponse that made it.
     */
    public class Data{
        /**
         * access_token is a String here, as are the access_token parameters of the request classes
         * in this package, so it can be handed to their setAccess_token without conversion.
         */
        private String access_token ;
        /**
         * alive is a primitive long, so a reply that never set it reads as 0, indistinguishable
         * from an explicit zero; the String fields read as null instead.
         */
        private long alive ;
        private String barrage_content ;
        private String check_login ;
        private String check_pay ;
        private String config ;
        /**
         * current_time is held as text and is not parsed into a number or date here; any
         * comparison with the clock is left to the caller.
         */
        private String current_time ;
        private String h5_url ;
        /**
         * The is_ flags are Strings, not booleans, so callers compare their text, and null means
         * the flag was never set rather than false.
         */
        private String is_anti_addiction ;
        private String is_autologin ;
        private String is_barrage ;
        private String is_log ;
        private String is_ota ;
        private String is_pay_failover ;
        private String is_push ;
        private String is_scan ;
        private String is_update ;
        private String is_vertify ;
        private String login_notice ;
        private String notice ;
        private String pay_notice ;
        private String protocal_update ;
        private String protocal_url ;
        private String protocal_version ;
        private String record_number ;
        private String record_number_url ;
        /**
         * role_level_interval is a primitive int and defaults to 0 when unset, the same value a
         * reply carrying an explicit zero would give.
         */
        private int role_level_interval ;
        private String vertify_key ;

        /**
         * Getters return the stored references directly; Strings are immutable and the other
         * fields are primitives, so a caller cannot alter Data through a returned value.
         */
        public String getAccess_token() {
            return access_token;
        }

        public long getAlive() {
            return alive;
        }

        public String getBarrage_content() {
            return barrage_content;
        }

        public String getCheck_login() {
            return check_login;
        }

        public String getCheck_pay() {
            return check_pay;
        }

        public String getConfig() {
            return config;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getIs_anti_addiction() {
            return is_anti_addiction;
        }

        public String getIs_autologin() {
            return is_autologin;
        }

        public String getIs_barrage() {
            return is_barrage;
        }

        public String getIs_log() {
            return is_log;
        }

        public String getIs_ota() {
            return is_ota;
        }

        public String getIs_pay_failover() {
            return is_pay_failover;
        }

        public String getIs_push() {
            return is_push;
        }

        public String getIs_scan() {
            return is_scan;
        }

        public String getIs_update() {
            return is_update;
        }

        public String getIs_vertify() {
            return is_vertify;
        }

        public String getLogin_notice() {
            return login_notice;
        }

        public String getNotice() {
            return notice;
        }

        public String getPay_notice() {
            return pay_notice;
        }

        public String getProtocal_update() {
            return protocal_update;
        }

        public String getProtocal_url() {
            return protocal_url;
        }

        public String getProtocal_version() {
            return protocal_version;
        }

        public String getRecord_number() {
            return record_number;
        }

        public String getRecord_number_url() {
            return record_number_url;
        }

        public int getRole_level_interval() {
            return role_level_interval;
        }

        public String getVertify_key() {
            return vertify_key;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setAlive(long alive) {
            this.alive = alive;
        }

        public void setBarrage_content(String barrage_content) {
            this.barrage_content = barrage_content;
        }

        public void setCheck_login(String check_login) {
            this.check_login = check_login;
        }

        public void setCheck_pay(String check_pay) {
            this.check_pay = check_pay;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public void setIs_anti_addiction(String is_anti_addiction) {
            this.is_anti_addiction = is_anti_addiction;
        }

        public void setIs_autologin(String is_autologin) {
            this.is_autologin = is_autologin;
        }

        public void setIs_barrage(String is_barrage) {
            this.is_barrage = is_barrage;
        }

        public void setIs_log(String is_log) {
            this.is_log = is_log;
        }

        public void setIs_ota(String is_ota) {
            this.is_ota = is_ota;
        }

        public void setIs_pay_failover(String is_pay_failover) {
            this.is_pay_failover = is_pay_failover;
        }

        public void setIs_push(String is_push) {
            this.is_push = is_push;
        }

        public void setIs_scan(String is_scan) {
            this.is_scan = is_scan;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public void setIs_vertify(String is_vertify) {
            this.is_vertify = is_vertify;
        }

        public void setLogin_notice(String login_notice) {
            this.login_notice = login_notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setPay_notice(String pay_notice) {
            this.pay_notice = pay_notice;
        }

        public void setProtocal_update(String protocal_update) {
            this.protocal_update = protocal_update;
        }

        public void setProtocal_url(String protocal_url) {
            this.protocal_url = protocal_url;
        }

        public void setProtocal_version(String protocal_version) {
            this.protocal_version = protocal_version;
        }

        public void setRecord_number(String record_number) {
            this.record_number = record_number;
        }

        public void setRecord_number_url(String record_number_url) {
            this.record_number_url = record_number_url;
        }

        public void setRole_level_interval(int role_level_interval) {
            this.role_level_interval = role_level_interval;
        }

        public void setVertify_key(String vertify_key) {
            this.vertify_key = vertify_key;
        }
    }
}
