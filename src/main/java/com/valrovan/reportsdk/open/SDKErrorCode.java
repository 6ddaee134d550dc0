/*
 * Negative integer codes the reporting SDK uses to tell failure kinds apart. The values are not
 * contiguous: they run from -99 down to -302 with gaps. Callers should compare against the named
 * constants rather than testing numeric ranges.
 */
package com.valrovan.reportsdk.open;

public class SDKErrorCode {

    /**
     * 未知错误
     */
    public static final int UNKNOW_ERROR = -99;
    /**
     * json数据有问题, 解析出错
     */
    public static final int JSON_DATA_ERR = -101;

    /**
     * 客户端自定义事件上报被取消
     */
    public static final int REPORT_CANCELLED = -102;

    /**
     * 服务端post出错
     */
    public static final int SERVER_ERROR = -103;

    /**
     * 服务端 返回数据错误
     */
    public static final int REPORT_FAIL = -202;

    /**
     * 上报了乐牛登录&创建角色数据，却没有上报角色信息
     */
    public static final int NOT_SET_ROLE_INFO = -108;

    public static final int ENCRYPT_ERROR = -301;
    public static final int GET_HTTP_REQUEST_ERROR = -302;
}
