package com.valrovan.sdk.notifications.webview.bridge;

/**
 * JS 桥接处理器基类。
 */
public class BaseHandler {

}
