/*
 * A plain mutable holder for one trace event: type label, method, detail, and time in epoch
 * milliseconds as logEvent passes it.
 */
package com.valrovan.sdk.tracecheck.model;

public class LogEntry {

    private String type;
    private String method;
    private String detail;
    private long time;

    /**
     * Not set by the constructor; it stays 0 until setSequence assigns it.
     */
    private int sequence;

    public LogEntry(String type, String method, String detail, long time) {
        this.type = type;
        this.method = method;
        this.detail = detail;
        this.time = time;
    }

    public int getSequence() {
        return sequence;
    }

    public String getDetail() {
        return detail;
    }

    public String getMethod() {
        return method;
    }

    public long getTime() {
        return time;
    }
    public String getType() {
        return type;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTime(long time) {
        this.time = time;
    }
    public void setType(String type) {
        this.type = type;
    }
}
