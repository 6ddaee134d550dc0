/*
 * Stand-in for rest.Request<T> of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which
 * no registry serves. A request holds its url, method, form parameters, headers and cancel sign;
 * the queue (l) calls U() (onPreExecute) on its worker thread just before sending and hands the
 * answer to S0(headers, body) (parseResponse). Only the members the callers use.
 */
package com.valrovan.sdk.common.k.a.f0;

import com.valrovan.sdk.common.k.a.j;
import com.valrovan.sdk.common.k.a.u;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class i<T> {

    private final String url;
    private final u method;
    private final com.valrovan.sdk.common.k.a.h0.i<String, Object> params = new com.valrovan.sdk.common.k.a.h0.i<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object cancelSign;

    public i(String url, u method) {
        this.url = url;
        this.method = method;
    }

    /** onPreExecute: runs on the queue's worker thread before the request is sent. */
    public void U() {
    }

    /** parseResponse: turns the status, headers and body into the result. */
    public abstract T S0(j headers, byte[] body) throws Exception;

    /** Adds a form parameter; a null value is not added. */
    public void i0(String key, String value) {
        if (value != null) {
            params.add(key, value);
        }
    }

    /** Sets a request header, replacing an earlier value of the same name. */
    public void w0(String key, String value) {
        headers.put(key, value);
    }

    /** Sets the sign that RequestQueue.d(sign) cancels by. */
    public void n0(Object sign) {
        this.cancelSign = sign;
    }

    /** The form parameters, in the order they were added. */
    public com.valrovan.sdk.common.k.a.h0.i<String, Object> H() {
        return params;
    }

    String getUrl() {
        return url;
    }

    u getMethod() {
        return method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    /** application/x-www-form-urlencoded body in UTF-8, every value of every key. */
    byte[] buildBody() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : params.entrySet()) {
            for (Object value : entry.getValue()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return builder.toString().getBytes("UTF-8");
    }
}
