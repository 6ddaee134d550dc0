/*
 * Request to load a rewarded video. It carries the app id and ad unit id, a debug flag parsed from
 * text, and the raw invoke data as the base event object.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.util.eventbus.BaseEvent;

public class LoadRewardVideoEvent extends BaseEvent {

    private String adAppidId;
    private String adUnitId;
    private boolean isDebug;

    public LoadRewardVideoEvent(Object obj){
        super(obj);
    }

    public LoadRewardVideoEvent(String adAppidId, String adUnitId, String isDebug, Object obj) {
        super(obj);
        this.adAppidId = adAppidId;
        this.adUnitId = adUnitId;
        this.isDebug = parseFlag(isDebug);
    }

    /**
     * True for "true" in any letter case or for exactly "1". For example "TRUE" and "1" give true,
     * while "yes", " 1", "0", "" and null give false.
     */
    private boolean parseFlag(String flag){
        return Boolean.parseBoolean(flag) || "1".equals(flag);
    }

    public String getAdAppidId() {
        return adAppidId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setAdAppidId(String adAppidId) {
        this.adAppidId = adAppidId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public String toString() {
        // The boolean prints in quotes like the string fields, e.g. isDebug='true'.
        return "LoadRewardVideoEvent{" +
                "adAppidId='" + adAppidId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", isDebug='" + isDebug + '\'' +
                '}';
    }
}
