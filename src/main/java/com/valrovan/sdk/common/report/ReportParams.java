package com.valrovan.sdk.common.report;

import android.content.Context;

/**
 * Settings for RequestManager.submitRequest: the context and the connect and read timeouts in
 * milliseconds of the event-report HTTP client.
 */
public class ReportParams {

    private final Context context;
    /**
     * There is no range check: 0 or a negative value reaches the HTTP client exactly as passed.
     */
    private final int connectTimeout;
    private final int readTimeout;

    public ReportParams(Context context, int connectTimeout, int readTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public Context getContext() {
        return context;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
