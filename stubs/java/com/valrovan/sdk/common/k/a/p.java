/*
 * Stand-in for the NoHttp entry class of the renamed NoHttp library (com.valrovan.sdk.common.k.a),
 * which no registry serves: v(config) = initialize, t() = newRequestQueue. A queue made before
 * initialize reads the configuration when each request runs; without any configuration it uses
 * 10 s timeouts, no retry and UrlConnectionFactory.
 */
package com.valrovan.sdk.common.k.a;

import com.valrovan.sdk.common.k.a.f0.l;

public class p {

    private static volatile com.valrovan.sdk.common.k.a.l config;

    public static void v(com.valrovan.sdk.common.k.a.l initializationConfig) {
        config = initializationConfig;
    }

    public static com.valrovan.sdk.common.k.a.l getConfig() {
        // Without v this stub returns defaults; NoHttp throws instead.
        if (config == null) {
            return com.valrovan.sdk.common.k.a.l.n(null).o();
        }
        return config;
    }

    /** A new request queue, already started. */
    public static l t() {
        l queue = new l();
        queue.c();
        return queue;
    }
}
