/*
 * Turns the server's initialize response into one flat object of public switches, texts, URLs and
 * timing values. parse copies strings straight across and sets a boolean only when the source
 * string is exactly "1". It maps the numeric skin code to a theme name and splits a five-character
 * red-dot string into separate flags. It also converts the server's seconds timestamp into a
 * Calendar. Number parsing and the red-dot split share one try block, so bad input there leaves
 * later fields at their defaults and sets login_sec to 3.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

public class InitialResult {

    public static final String ACCOUNT_REG = "1";
    public static final String EMAIL_REG = "2";
    public static final String MOBILE_REG = "3";
    public String appName;
    public String txt_qq;
    public String qq;
    public String txt_phone;
    public String phone;
    public String txt_weixin;
    public String weixin;
    public String notice;
    public String pay_notice;
    public String reg_type;
    public String user_url;
    public int login_sec;
    public int bind_sec;
    public int pos;
    public String login_notice;
    public boolean isReg;

    public boolean isGuest;//是否显示游客登录
    public boolean isAccountLogin;
    public boolean isShowGuestBind;
    public boolean isShowAccountBind;

    public boolean isValroVan; //是否启用乐牛登录
    public boolean is_all_log; //是否启用乐牛新登录
    public boolean isHideAllValroVan;
    /**
     * parse never sets this field, so it stays false on a freshly parsed result.
     */
    public boolean isAntiAddiction; //是否开启防沉迷（融合层初始化成功后写入）

    public boolean is_login;
    public boolean is_pay;
    public boolean is_share;
    public boolean is_update;
    public boolean is_user;
    public boolean is_customer;
    public boolean is_float;
    public boolean is_log;
    public boolean is_bbs;
    public boolean is_barrage;
    public boolean is_red; //是否需要在浮点，用户中心，论坛，个人中心显示红色小圆点
    public boolean is_autologin; //是否自动登陆
    public boolean is_autoreg; //是否自动注册
    public String barrage_content; //弹幕内容

    public String protocalUrl;
    public String protocalVersion;
    public String access_token;
    public String bbs_url;
    public String customer_url;
    public String skin;

    //开启的小红点，服务器通过字符顺序表示
    public boolean isFloatPointRed;//浮点红点
    public boolean isUCenterRed;//用户中心红点
    public boolean isBbsRed; //论坛红点
    public boolean isMsgRed; //个人中心消息中心红点
    public boolean isGiftRed; //个人中心礼包红点

    public Calendar currentCalendar;	//当前服务器时间
    public int buttonInterval;	//按钮间隔

    /**
     * response and response.data must be non-null; otherwise the first field read throws before
     * anything is built.
     */
    public static InitialResult parse(InitializeResponse response) {
        InitialResult initialResult = new InitialResult();

        initialResult.access_token = response.data.access_token;
        initialResult.appName = response.data.name;
        initialResult.barrage_content = response.data.barrage_content;
        initialResult.bbs_url = response.data.bbs_url;
        initialResult.customer_url = response.data.customer_url;
        // Putting the literal first makes a null field yield false instead of throwing; any value
        // other than exactly "1", such as "true" or "0", also gives false.
        initialResult.is_autoreg = "1".equals(response.data.is_autoreg) ? true : false;
        initialResult.is_barrage = "1".equals(response.data.is_barrage) ? true : false;
        initialResult.is_bbs = "1".equals(response.data.is_bbs) ? true : false;
        initialResult.is_customer = "1".equals(response.data.is_customer) ? true : false;
        initialResult.is_float = "1".equals(response.data.is_float) ? true : false;
        initialResult.is_log = "1".equals(response.data.is_log) ? true : false;

        // A value of "2" overrides the false from the line above: "2" sets both is_log and
        // is_all_log, while "1" gives only is_log.
        if ("2".equals(response.data.is_log)) {
            initialResult.is_log = true;
            initialResult.is_all_log = true;
        } else {
            initialResult.is_all_log = false;
        }

        // Codes 1 to 4 pick a named theme; any other code, including 0, falls back to
        // ln4_theme_common.
        switch (response.data.skin) {
            case 1:
                initialResult.skin = "ln4_theme_green";
                break;
            case 2:
                initialResult.skin = "ln4_theme_dark";
                break;
            case 3:
                initialResult.skin = "ln4_theme_shine";
                break;
            case 4:
                initialResult.skin = "ln4_theme_simple";
                break;
            default:
                initialResult.skin = "ln4_theme_common";
                break;
        }

        initialResult.is_login = "1".equals(response.data.is_login) ? true : false;
        initialResult.is_pay = "1".equals(response.data.is_pay) ? true : false;
        initialResult.is_share = "1".equals(response.data.is_share) ? true : false;
        initialResult.is_update = "1".equals(response.data.is_update) ? true : false;
        initialResult.is_user = "1".equals(response.data.is_user) ? true : false;
        //默认登陆状态

        initialResult.is_autologin = "1".equals(response.data.is_autologin) ? true : false;
        initialResult.login_notice = response.data.login_notice;

        // If login_sec is "abc", the exception skips bind_sec, pos and every red-dot flag, leaving
        // them 0 or false. Even when only pos fails, the catch overwrites an already parsed
        // login_sec with 3.
        try {
            initialResult.login_sec = Integer.parseInt(response.data.login_sec);
            initialResult.bind_sec = Integer.parseInt(response.data.bind_sec);
            initialResult.pos = Integer.parseInt(response.data.pos);

            // Each character position of is_red is one flag, so "10110" gives float point, bbs and
            // msg true. A string shorter than five characters throws after the earlier flags are
            // set.
            initialResult.isFloatPointRed = "1".equals(response.data.is_red.substring(0, 1)) ? true : false;
            initialResult.isUCenterRed = "1".equals(response.data.is_red.substring(1, 2)) ? true : false;
            initialResult.isBbsRed = "1".equals(response.data.is_red.substring(2, 3)) ? true : false;
            initialResult.isMsgRed = "1".equals(response.data.is_red.substring(3, 4)) ? true : false;
            initialResult.isGiftRed = "1".equals(response.data.is_red.substring(4, 5)) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            initialResult.login_sec = 3;
        }

        initialResult.txt_qq = response.data.txt_qq;
        initialResult.qq = response.data.qq;
        initialResult.txt_weixin = response.data.txt_weixin;
        initialResult.weixin = response.data.weixin;
        initialResult.txt_phone = response.data.txt_phone;
        initialResult.phone = response.data.phone;
        initialResult.notice = response.data.notice;
        initialResult.pay_notice = response.data.pay_notice;
        initialResult.reg_type = response.data.reg_type;
        initialResult.user_url = response.data.user_url;

        initialResult.protocalUrl = response.data.protocal_url;
        initialResult.protocalVersion = response.data.protocal_version;
        initialResult.isValroVan = "1".equals(response.data.is_valrovan) ? true : false;
        // Always the opposite of isValroVan, so a missing or non-"1" is_valrovan both disables and
        // hides.
        initialResult.isHideAllValroVan = !"1".equals(response.data.is_valrovan) ? true : false;
        initialResult.isReg = "1".equals(response.data.is_reg) ? true : false;
        initialResult.isGuest = "1".equals(response.data.is_guest) ? true : false;
        initialResult.isAccountLogin = "1".equals(response.data.is_account_login) ? true : false;
        // One is_bind value drives both bind flags; anything but "1" leaves both false.
        if ("1".equals(response.data.is_bind)) {
            initialResult.isShowGuestBind = true;
            initialResult.isShowAccountBind = true;
        }

        Calendar serverCalendar = Calendar.getInstance(); //getInstance()获取的是本地系统的时间
        // Outside the try block, so a null or non-numeric current_time throws out of parse;
        // "1700000000" seconds becomes 1700000000000 milliseconds below.
        long timesTamp = Long.parseLong(response.data.current_time);
        serverCalendar.setTimeInMillis(timesTamp * 1000L);   //由于serverCalendar本身记录的是毫秒数，这里先把时间戳*1000进行一个单位的转换。

        initialResult.currentCalendar = serverCalendar;
        initialResult.buttonInterval = response.data.button_interval;

        return initialResult;
    }

}
