/*
 * Categories of trace events; each label becomes the type string stored in a LogEntry.
 */
package com.valrovan.sdk.tracecheck.model;

public enum LogType {
    // SDK方法
    GAME_LOG("SDK日志"),
    // SDK对外接口日志
    SDK_LOG("SDK日志"),
    // AF打点
    AF_LOG("AF打点日志"),
    // 统计SDK日志
    STAT_SDK_LOG("统计SDK日志"),
    ;
    private final String label;
    LogType(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
}
