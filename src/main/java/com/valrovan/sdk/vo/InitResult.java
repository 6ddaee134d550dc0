/*
 * Turns the server's init response into a flat settings object for the rest of the SDK. parse
 * reads each field of initResponse.data once, turns flag strings into booleans and copies text
 * fields unchanged. Most switches become true only when the server sent exactly "1"; any other
 * value, including null, gives false. Two fields also accept "2", which sets a different flag.
 * After parse returns, the object is a plain holder: its setters can change any value, and nothing
 * is recomputed.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

import java.util.Calendar;

public class InitResult {
    /**
     * Copied from the response with no check.
     */
    private String accessToken;
    // 走马灯消息
    private String barrageContent;
    // 是否开启走马灯
    private boolean isBarrage;
    // SDK中操作日志记录
    private boolean isLog;
    // 所有日志记录
    private boolean isAllLog;
    // 是否OTA
    private boolean isOta;
    // 是否开启推送
    private boolean isPush;
    // 登录开关
    private boolean isOpenLogin;
    //支付开关
    private boolean isOpenPay;
    //支付失败弹窗设置
    private boolean isPayFailOver;
    //是否开启验证
    private boolean isVertify;
    //验证key
    private String vertifyKey;
    //是否开启核心更新
    private boolean isUpdate;
    //是否开启核心差量更新
    private boolean isDiffUpdate;
    //是否自动登录
    private boolean isAutoLogin;
    //是否防沉迷
    private boolean isAntiAddiction;
    //h5地址
    private String h5Url;
    //    记录号
    private String record_number;
    //记录号跳转链接
    private String record_number_url;
    //配置
    private String config;
    //是否扫码
    private String isScan;

    /**
     * notice, loginNotice and payNotice are copied unchanged from the response. alive is passed
     * through from the response's alive value with no unit conversion.
     */
    private String notice;
    private String loginNotice;
    private String payNotice;
    private long alive;
    //协议地址
    private String protocal_url;
    //协议版本
    private String protocal_version;
    //协议更新
    private String protocal_update;
    //服务器当前时间
    private Calendar currentCalendar;

    //角色等级上报间隔
    private int roleLevelReportInterval;

    /**
     * initResponse and its data must be non-null, because every line dereferences
     * initResponse.data; a null there throws NullPointerException before any result exists. The
     * only other step that can fail is the time conversion, which needs a numeric current_time.
     */
    public static InitResult parse(InitResponse initResponse) {
        InitResult result = new InitResult();
        result.setAccessToken(initResponse.data.getAccess_token());
        // Calling equals on the literal "1" instead of on the value means a null flag simply
        // yields false instead of throwing.
        result.setBarrage("1".equals(initResponse.data.getIs_barrage()));
        result.setBarrageContent(initResponse.data.getBarrage_content());
        // is_log has three outcomes. "1" sets only log; "2" sets both log and allLog; any other
        // value leaves both false. For "2", this line first sets log to false, and the if block
        // below then sets both to true.
        result.setLog("1".equals(initResponse.data.getIs_log()));
        if ("2".equals(initResponse.data.getIs_log())) {
            result.setLog(true);
            result.setAllLog(true);
        }
        result.setLoginNotice(initResponse.data.getLogin_notice());
        result.setNotice(initResponse.data.getNotice());
        result.setOpenLogin("1".equals(initResponse.data.getCheck_login()));
        result.setOpenPay("1".equals(initResponse.data.getCheck_pay()));
        result.setPayNotice(initResponse.data.getPay_notice());
        result.setAlive(initResponse.data.getAlive());
        result.setPush("1".equals(initResponse.data.getIs_push()));
        // is_update is read twice, so the two update flags never both come out true. "1" gives
        // update=true and diffUpdate=false, "2" gives update=false and diffUpdate=true, and any
        // other value gives both false.
        result.setUpdate("1".equals(initResponse.data.getIs_update()));
        result.setDiffUpdate("2".equals(initResponse.data.getIs_update()));
        result.setOta("1".equals(initResponse.data.getIs_ota()));
        result.setAutoLogin("1".equals(initResponse.data.getIs_autologin()));
        result.setPayFailOver("1".equals(initResponse.data.getIs_pay_failover()));
        result.setVertify("1".equals(initResponse.data.getIs_vertify()));
        result.setVertifyKey(initResponse.data.getVertify_key());
        result.setH5Url(initResponse.data.getH5_url());
        result.setAntiAddiction("1".equals(initResponse.data.getIs_anti_addiction()));
        result.setProtocal_url(initResponse.data.getProtocal_url());
        result.setProtocal_version(initResponse.data.getProtocal_version());
        result.setProtocal_update(initResponse.data.getProtocal_update());
        // current_time is treated as seconds and multiplied by 1000, because setTimeInMillis
        // expects milliseconds; for example "90" becomes 90000 ms. Long.parseLong throws
        // NumberFormatException on a null or non-numeric value, and nothing here catches it, so
        // parse fails as a whole.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(initResponse.data.getCurrent_time()) * 1000);
        result.setCurrentCalendar(calendar);
        result.setRecord_number(initResponse.data.getRecord_number());
        result.setRecord_number_url(initResponse.data.getRecord_number_url());
        result.setConfig(initResponse.data.getConfig());
        // Unlike the other switches, is_scan is kept as the raw string, so callers must compare it
        // themselves.
        result.setIsScan(initResponse.data.getIs_scan());
        // Stored as an int with no check, so zero or negative values are kept as given.
        result.setRoleLevelReportInterval(initResponse.data.getRole_level_interval());
        return result;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public long getAlive() {
        return alive;
    }

    public String getBarrageContent() {
        return barrageContent;
    }

    public String getConfig() {
        return config;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getIsScan() {
        return isScan;
    }

    public String getLoginNotice() {
        return loginNotice;
    }

    public String getNotice() {
        return notice;
    }

    public String getPayNotice() {
        return payNotice;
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

    public int getRoleLevelReportInterval() {
        return roleLevelReportInterval;
    }

    public String getVertifyKey() {
        return vertifyKey;
    }

    /**
     * When the object comes from parse, allLog is true only if is_log was "2", and in that case
     * log is true as well.
     */
    public boolean isAllLog() {
        return isAllLog;
    }

    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public boolean isBarrage() {
        return isBarrage;
    }

    /**
     * When the object comes from parse, this is never true at the same time as isUpdate.
     */
    public boolean isDiffUpdate() {
        return isDiffUpdate;
    }

    public boolean isLog() {
        return isLog;
    }

    public boolean isOpenLogin() {
        return isOpenLogin;
    }

    public boolean isOpenPay() {
        return isOpenPay;
    }

    public boolean isOta() {
        return isOta;
    }

    public boolean isPayFailOver() {
        return isPayFailOver;
    }

    public boolean isPush() {
        return isPush;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isVertify() {
        return isVertify;
    }

    /**
     * parse uses these setters to fill the object. Calling one later changes only this holder, not
     * the response it was built from.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAlive(long alive) {
        this.alive = alive;
    }

    public void setAllLog(boolean allLog) {
        isAllLog = allLog;
    }

    public void setAntiAddiction(boolean antiAddiction) {
        isAntiAddiction = antiAddiction;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public void setBarrage(boolean barrage) {
        isBarrage = barrage;
    }

    public void setBarrageContent(String barrageContent) {
        this.barrageContent = barrageContent;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public void setDiffUpdate(boolean diffUpdate) {
        isDiffUpdate = diffUpdate;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setIsScan(String isScan) {
        this.isScan = isScan;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    public void setLoginNotice(String loginNotice) {
        this.loginNotice = loginNotice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOpenLogin(boolean openLogin) {
        isOpenLogin = openLogin;
    }

    public void setOpenPay(boolean openPay) {
        isOpenPay = openPay;
    }

    public void setOta(boolean ota) {
        isOta = ota;
    }

    public void setPayFailOver(boolean payFailOver) {
        isPayFailOver = payFailOver;
    }

    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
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

    public void setPush(boolean push) {
        isPush = push;
    }

    public void setRecord_number(String record_number) {
        this.record_number = record_number;
    }

    public void setRecord_number_url(String record_number_url) {
        this.record_number_url = record_number_url;
    }

    public void setRoleLevelReportInterval(int roleLevelReportInterval) {
        this.roleLevelReportInterval = roleLevelReportInterval;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setVertify(boolean vertify) {
        isVertify = vertify;
    }

    public void setVertifyKey(String vertifyKey) {
        this.vertifyKey = vertifyKey;
    }
}
