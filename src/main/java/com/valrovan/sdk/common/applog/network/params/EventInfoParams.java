package com.valrovan.sdk.common.applog.network.params;

/**
 * One entry of the event_data list of /api/v1/event_log/report, serialised by Gson as
 * {"name": ..., "properties": ..., "time": ...}. properties is the event's JSON text, time the
 * epoch milliseconds of the event.
 */
public class EventInfoParams {

    /**
     * Gson writes these field names as the JSON keys; renaming one changes what the server
     * receives.
     */
    private String name;
    private String properties;
    private long time;

    public EventInfoParams(String name, String properties, long time) {
        this.name = name;
        this.properties = properties;
        this.time = time;
    }
}
