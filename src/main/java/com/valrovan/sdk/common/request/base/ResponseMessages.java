/*
 * Chinese message texts that BaseRequest2 and ResponseCallbackAdapter put into ApiResult for reply
 * and transport outcomes.
 */
package com.valrovan.sdk.common.request.base;

public class ResponseMessages {
    public static final String MSG_SUCCESS = "请求成功";
    public static final String MSG_UNKNOWN_ERROR = "发生未知异常";
    public static final String MSG_NETWORK_UNAVAILABLE = "网络不可用，请检查网络";
    public static final String MSG_SERVER_ERROR = "服务器开小差啦";
    public static final String MSG_CONNECT_TIMEOUT = "连接服务器超时";
    public static final String MSG_SERVER_NOT_FOUND = "没有找到Url指定的服务器";
    public static final String MSG_URL_FORMAT_ERROR = "Url格式错误啦";
    public static final String MSG_DATA_FORMAT_ERROR = "服务器数据格式错误";
}
