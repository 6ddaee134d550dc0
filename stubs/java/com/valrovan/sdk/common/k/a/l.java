/*
 * Stand-in for InitializationConfig of the renamed NoHttp library (com.valrovan.sdk.common.k.a),
 * which no registry serves: timeouts, network executor and retry count, built with
 * l.n(context).q(connectTimeout).v(readTimeout).u(executor).w(retry).o().
 */
package com.valrovan.sdk.common.k.a;

import android.content.Context;

import com.valrovan.sdk.common.network.UrlConnectionFactory;

public class l {

    private final Context context;
    private final int connectTimeout;
    private final int readTimeout;
    private final NetworkExecutor networkExecutor;
    private final int retry;

    private l(Builder builder) {
        this.context = builder.context;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.networkExecutor = builder.networkExecutor != null ? builder.networkExecutor : new UrlConnectionFactory();
        this.retry = builder.retry;
    }

    public static Builder n(Context context) {
        return new Builder(context);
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

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public int getRetry() {
        return retry;
    }

    public static class Builder {
        private final Context context;
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private NetworkExecutor networkExecutor;
        private int retry = 0;

        private Builder(Context context) {
            this.context = context;
        }

        /** Connect timeout in ms. */
        public Builder q(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /** Read timeout in ms. */
        public Builder v(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder u(NetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }

        /** How many times a request that failed with an I/O error is sent again. */
        public Builder w(int retry) {
            this.retry = retry;
            return this;
        }

        public l o() {
            return new l(this);
        }
    }
}
