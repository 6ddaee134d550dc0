/*
 * Builds one request object per server call, each a BaseRequest subclass filled from the caller's
 * arguments and from shared state in ValroVanContext. Every builder sets the API URL from
 * Constant.Api and the app secret from appInfo, then the call-specific fields, and last a
 * millisecond timestamp taken at build time. Every builder except createInitRequest also reads
 * initResultBean.access_token, so init must have stored its result before they are called, and the
 * user-bound builders add the login token of currentUser. The builders only create and return
 * requests; none of them sends anything.
 */
package com.valrovan.official.oknet;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.AccountRegRequest;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BindPhoneRequest;
import com.valrovan.official.dto.CertificationRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.ForgotPwdRequest;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.dto.InitRequest;
import com.valrovan.official.dto.IsBindMobileRequest;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.OrderListRequest;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.PayChannelRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.dto.SmsLoginRequest;
import com.valrovan.official.util.AndroidUtil;

/**
 * 构造各接口的请求：接口地址、签名密钥（AppInfo 的 appSeceret）与请求参数
 * 除初始化外，每个请求都带初始化返回的 access_token 和时间戳，用户相关的请求再带登录凭证 token
 */
public class NetMsgHandler {

    /* 设备类型：Android */
    private static final String ANDROID_DEVICE = "1";

    /**
     * Read fresh on every call rather than cached, so appInfo must already be set when any builder
     * runs, init included, and a later change to appInfo shows up in the next request.
     */
    private static String getAppsecret() {
        return ValroVanContext.appInfo.getAppSeceret();
    }

    /**
     * initResultBean is dereferenced directly, so this works only after the init reply has been
     * stored; every builder except createInitRequest goes through here.
     */
    private static String getAccessToken() {
        return ValroVanContext.initResultBean.access_token;
    }

    /**
     * The login token of the signed-in user; "" after a logout, which clears currentUser.
     */
    private static String getLoginToken() {
        // Used by the certification, role, web order, order list and pay channel builders; auto
        // login and phone binding take their token as a parameter instead.
        return ValroVanContext.currentUser == null ? "" : ValroVanContext.currentUser.getLogin_token();
    }

    private static String getTime() {
        // Wall-clock milliseconds as decimal text, read once per request right before it is
        // returned; two requests built in the same millisecond carry the same value.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 初始化：应用信息与设备信息
     */
    public static BaseRequest createInitRequest(Context context) {
        // The one builder without access_token: appid and ver come from appInfo, and the rest
        // describes the device through AndroidUtil calls that each take the passed Context.
        InitRequest request = new InitRequest();
        request.setApiUrl(Constant.Api.INIT);
        request.setAppsecret(getAppsecret());
        request.setAppid(ValroVanContext.appInfo.getAppId());
        request.setVer(ValroVanContext.appInfo.getAdVer());
        // The same fixed ANDROID_DEVICE value that bug reports send.
        request.setDevice(ANDROID_DEVICE);
        request.setImei(AndroidUtil.getIMEI(context));
        request.setImsi(AndroidUtil.getIMSI(context));
        request.setMac(AndroidUtil.getMacAddress(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setPackage_name(context.getPackageName());
        // 高*宽，例如竖屏 2340*1080
        request.setScreen(AndroidUtil.getScreenPixHeight(context) + "*" + AndroidUtil.getScreenPixWidth(context));
        request.setSdkver(Constant.SDK_VERSION);
        request.setSerial(AndroidUtil.getSerial(context));
        // sysname receives the API level and version receives the Android version text, from two
        // separate AndroidUtil calls.
        request.setSysname(AndroidUtil.getAndroidApiLevel(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setTime(getTime());
        return request;
    }

    /**
     * 账号密码登录
     */
    public static BaseRequest createLoginRequest(String account, String password) {
        LoginRequest request = new LoginRequest();
        request.setApiUrl(Constant.Api.LOGIN);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // Account and password are set exactly as given; nothing is trimmed, checked or hashed
        // here.
        request.setAccount(account);
        request.setPasswd(password);
        request.setTime(getTime());
        return request;
    }

    /**
     * 使用保存的登录凭证登录
     */
    public static BaseRequest createAutoLoginRequest(String loginToken) {
        AutoLoginRequest request = new AutoLoginRequest();
        request.setApiUrl(Constant.Api.AUTO_LOGIN);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // Taken from the argument rather than from getLoginToken, so this works whether or not
        // currentUser is set.
        request.setToken(loginToken);
        request.setTime(getTime());
        return request;
    }

    /**
     * 游客登录：设备由初始化返回的 access_token 识别
     */
    public static BaseRequest createGuestLoginRequest() {
        GuestLoginRequest request = new GuestLoginRequest();
        request.setApiUrl(Constant.Api.GUEST_LOGIN);
        request.setAppsecret(getAppsecret());
        // Apart from URL and secret, only access_token and time are sent; no account field is set.
        request.setAccess_token(getAccessToken());
        request.setTime(getTime());
        return request;
    }

    /**
     * 短信验证码登录
     */
    public static BaseRequest createSmsLoginRequest(String mobile, String code) {
        SmsLoginRequest request = new SmsLoginRequest();
        request.setApiUrl(Constant.Api.SMS_LOGIN);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setMobile(mobile);
        request.setCode(code);
        request.setTime(getTime());
        return request;
    }

    /**
     * 账号注册
     */
    public static BaseRequest createAccountRegRequest(Context context, String account, String password) {
        AccountRegRequest request = new AccountRegRequest();
        request.setApiUrl(Constant.Api.ACCOUNT_REG);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // Same fields as the password login request; only the URL differs.
        request.setAccount(account);
        request.setPasswd(password);
        request.setTime(getTime());
        return request;
    }

    /**
     * 邮箱注册
     */
    public static BaseRequest createEmailRegRequest(Context context, String email, String password) {
        EmailRegRequest request = new EmailRegRequest();
        request.setApiUrl(Constant.Api.EMAIL_REG);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // Same shape as account registration, with email in place of account.
        request.setEmail(email);
        request.setPasswd(password);
        request.setTime(getTime());
        return request;
    }

    /**
     * 忘记密码。调用方按（手机号，验证码，新密码）的顺序传入，
     * 见 ForgetPasswordPresenter.doReset → UserManager.doForgotPassword
     */
    public static BaseRequest createForgotPwdRequest(Context context, String mobile, String code, String password) {
        ForgotPwdRequest request = new ForgotPwdRequest();
        request.setApiUrl(Constant.Api.FOTGOT_PSW);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // All three values are Strings, so a call that passes mobile, code and password in another
        // order still compiles and sends them under the wrong names.
        request.setMobile(mobile);
        request.setCode(code);
        request.setPasswd(password);
        request.setTime(getTime());
        return request;
    }

    /**
     * 手机号注册。调用方按（手机号，验证码，密码）的顺序传入，
     * 见 MobileRegistPresenter.regAccount → UserManager.doMobileReg
     */
    public static BaseRequest createMobileRegRequest(Context context, String mobile, String code, String password) {
        MobileRegRequest request = new MobileRegRequest();
        request.setApiUrl(Constant.Api.MOBILE_REG);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // Fields match the forgot-password builder in name and order; only the URL differs.
        request.setMobile(mobile);
        request.setCode(code);
        request.setPasswd(password);
        request.setTime(getTime());
        return request;
    }

    /**
     * 发送短信验证码，type：1 登录，2 注册，3 忘记密码，4 绑定
     */
    public static BaseRequest createSendSmsRequest(Context context, String mobile, String type) {
        SendSmsRequest request = new SendSmsRequest();
        request.setApiUrl(Constant.Api.SEND_SMS);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setMobile(mobile);
        // Any string is forwarded as type; nothing here restricts it to the four listed values.
        request.setType(type);
        request.setTime(getTime());
        return request;
    }

    /**
     * 查询是否绑定手机号
     */
    public static BaseRequest createQueryIsBindRequest(String uid) {
        IsBindMobileRequest request = new IsBindMobileRequest();
        request.setApiUrl(Constant.Api.IS_BIND_MOBILE);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // The uid comes from the caller, and no login token is attached to this query.
        request.setUid(uid);
        request.setTime(getTime());
        return request;
    }

    /**
     * 绑定手机号
     */
    public static BaseRequest createBindPhoneNoRequest(String mobile, String code, String loginToken) {
        BindPhoneRequest request = new BindPhoneRequest();
        request.setApiUrl(Constant.Api.BIND_PHONE);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setMobile(mobile);
        request.setCode(code);
        // Unlike certification, which reads getLoginToken, this token is whatever the caller
        // passes.
        request.setToken(loginToken);
        request.setTime(getTime());
        return request;
    }

    /**
     * 实名认证（当前登录用户）
     */
    public static BaseRequest createCertificationRequest(String realName, String idCard, String image1, String image2) {
        CertificationRequest request = new CertificationRequest();
        request.setApiUrl(Constant.Api.CERTIFICATION);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setReal_name(realName);
        request.setId_card(idCard);
        // Both image strings are forwarded untouched, so any encoding of the pictures must happen
        // before this call.
        request.setImage1(image1);
        request.setImage2(image2);
        // Empty when nobody is logged in, and the request is still built with that empty token.
        request.setToken(getLoginToken());
        request.setTime(getTime());
        return request;
    }

    /**
     * 采集用户游戏角色信息
     */
    public static BaseRequest createCollectRoleRequest(String balance, String channel, String level, String mount,
                                                       String partyname, String roleid, String rolename, String serverId,
                                                       String sex, String sword, String type, String vip) {
        // Twelve String parameters are copied one to one, with serverId going into server_id;
        // swapping two arguments still compiles and sends the values under each other's names.
        CollectRoleRequest request = new CollectRoleRequest();
        request.setApiUrl(Constant.Api.COLLECT_ROLE);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setToken(getLoginToken());
        request.setBalance(balance);
        request.setChannel(channel);
        request.setLevel(level);
        request.setMount(mount);
        request.setPartyname(partyname);
        request.setRoleid(roleid);
        request.setRolename(rolename);
        request.setServer_id(serverId);
        request.setSex(sex);
        request.setSword(sword);
        request.setType(type);
        request.setVip(vip);
        request.setTime(getTime());
        return request;
    }

    /**
     * 提交保存的异常信息
     *
     * @param time    异常发生时间
     * @param network 当时的网络类型
     * @param msg     异常内容
     */
    public static BaseRequest createReportBugRequest(Context context, String time, String network, String msg) {
        ReportBugRequest request = new ReportBugRequest();
        request.setApiUrl(Constant.Api.REPORT_BUG);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setAccident_time(time);
        request.setNetwork(network);
        request.setContent(msg);
        // device and sdkver describe the running SDK, while accident_time and network come from
        // the saved error.
        request.setDevice(ANDROID_DEVICE);
        request.setSdkver(Constant.SDK_VERSION);
        // This is the send time, not the time of the error, so it is normally later than
        // accident_time.
        request.setTime(getTime());
        return request;
    }

    /**
     * 网页支付下单。各调用方（ApiAgent.showPay、PayPresenter 经 PayManager）按以下顺序传入：
     * 游戏订单号，商品名，金额（分），区服，角色名，角色id，等级，透传参数
     */
    public static BaseRequest createWebOrderRequest(String cpOrderId, String orderName, long amount, String serverNo,
                                                    String roleName, String roleId, String level, String extension) {
        OrderRequest request = new OrderRequest();
        request.setApiUrl(Constant.Api.WEB_PAY);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        // The login token is read at build time, so a logout between building and sending does not
        // change it.
        request.setToken(getLoginToken());
        request.setCp_order_id(cpOrderId);
        request.setOrder_name(orderName);
        // amount is in fen and is only turned into decimal text, so 600 becomes "600"; no scaling
        // or range check is done.
        request.setAmount(String.valueOf(amount));
        request.setServer_no(serverNo);
        request.setRolename(roleName);
        request.setRoleid(roleId);
        request.setLevel(level);
        request.setExtension(extension);
        request.setTime(getTime());
        return request;
    }

    /**
     * 充值记录（分页）
     */
    public static BaseRequest createGetOrderListRequest(int page, int size) {
        OrderListRequest request = new OrderListRequest();
        request.setApiUrl(Constant.Api.ORDER_LIST);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setToken(getLoginToken());
        // page and size are converted with String.valueOf and not range-checked, so 0 or negative
        // values are sent as they are; page 3 and size 10 give "3" and "10".
        request.setPage(String.valueOf(page));
        request.setSize(String.valueOf(size));
        request.setTime(getTime());
        return request;
    }

    /**
     * 获取支付渠道，money 单位为分
     */
    public static BaseRequest createGetPayChannelRequest(long money) {
        PayChannelRequest request = new PayChannelRequest();
        request.setApiUrl(Constant.Api.PAY_CHANNEL_LIST);
        request.setAppsecret(getAppsecret());
        request.setAccess_token(getAccessToken());
        request.setToken(getLoginToken());
        // money, in fen, becomes decimal text unchanged, so 1000 is sent as "1000".
        request.setAmount(String.valueOf(money));
        request.setTime(getTime());
        return request;
    }
}
