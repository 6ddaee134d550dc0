/*
 * Stand-in for the network executor interface of the renamed NoHttp library
 * (com.valrovan.sdk.common.k.a), which no registry serves. Implemented by
 * com.valrovan.sdk.common.network.UrlConnectionFactory.
 */
package com.valrovan.sdk.common.k.a;

import java.util.Map;

public interface NetworkExecutor {

    /**
     * Sends one request and reads the whole answer. I/O failures are thrown as they come
     * (SocketTimeoutException, UnknownHostException, MalformedURLException, IOException).
     */
    Network execute(String url, u method, Map<String, String> headers, String contentType, byte[] body,
                    int connectTimeout, int readTimeout) throws Exception;

    /** The answer: status and headers, and the body bytes (empty when there is none). */
    class Network {
        public final j headers;
        public final byte[] body;

        public Network(j headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }
    }
}
