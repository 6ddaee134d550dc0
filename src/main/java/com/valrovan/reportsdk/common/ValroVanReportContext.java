package com.valrovan.reportsdk.common;

import org.json.JSONObject;

/**
 * Shared state of the report SDK: the ids set by the game and the SDK, the last role sent, and
 * the data the duplicate check and the login retry work on.
 */
public class ValroVanReportContext {

    /* 签名密钥 */
    public static String sign_key;

    /* 系列id */
    public static String seriesId;

    /* 融合uid */
    public static String fu_uid;

    /* 乐牛uid */
    public static String ln_uid;

    /* 渠道uid */
    public static String ouid;

    /* 游戏分区 */
    public static String game_zone_id;

    /* 最新上报的角色信息 */
    public static JSONObject roleInfoJSONObj;

    /* 上一次请求的签名内容，用于判断重复请求 */
    public static String request_md5 = "";

    /* 乐牛登录上报是否处于重试中 */
    public static boolean isLnLoginRetrying = false;

    /* 服务端重试上报开关 */
    public static int retry_report_switch;
}
