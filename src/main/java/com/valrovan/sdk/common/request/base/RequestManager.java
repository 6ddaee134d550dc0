/*
 * Lazily creates one shared manager that holds the client object from p.t() and passes requests,
 * tags and cancellations to it. send wraps each ResultCallback in a ResponseCallbackAdapter, so
 * replies arrive as ApiResult values.
 */
package com.valrovan.sdk.common.request.base;

import android.content.Context;

import com.valrovan.sdk.common.k.a.f0.l;
import com.valrovan.sdk.common.k.a.p;
import com.valrovan.sdk.common.network.UrlConnectionFactory;
import com.valrovan.sdk.common.report.ReportParams;

public class RequestManager {

    /**
     * Marked volatile so that the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile RequestManager INSTANCE;

    private final l httpClient = p.t();


    public static RequestManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RequestManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RequestManager();
                }
            }
        }

        return INSTANCE;
    }

    public void start() {
        this.httpClient.c();
    }

    public void cancel(Object what) {
        this.httpClient.d(what);
    }

    /**
     * Builds a setup from the ReportParams context, the connect and read timeouts and a
     * UrlConnectionFactory, and hands it to p.v.
     */
    public void submitRequest(ReportParams reportParams) {
        p.v(com.valrovan.sdk.common.k.a.l.n(reportParams.getContext())
                .q(reportParams.getConnectTimeout())
                .v(reportParams.getReadTimeout())
                .u(new UrlConnectionFactory())
                .w(3)
                .o());
    }

    public <T> void send(int tag, Context context, BaseRequest2<T> baseRequest2, ResultCallback<T> callback) {
        this.httpClient.b(tag, baseRequest2, new ResponseCallbackAdapter<>(context, callback));
    }

    public <T> void sendDefault(Context context, BaseRequest2<T> baseRequest2, ResultCallback<T> callback) {
        // Uses STATUS_IDLE, which is 0, as the tag.
        send(StatusCode.STATUS_IDLE, context, baseRequest2, callback);
    }

    public void stop() {
        this.httpClient.g();
    }
}
