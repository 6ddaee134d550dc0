/*
 * Stand-in for the response Headers class of the renamed NoHttp library
 * (com.valrovan.sdk.common.k.a), which no registry serves. It holds the status code and the
 * response headers read by the network executor; only the members the callers use.
 */
package com.valrovan.sdk.common.k.a;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class j {

    private final int responseCode;
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * The first value of each named header is kept; the status line (null name) is skipped.
     */
    public j(int responseCode, Map<String, List<String>> headerFields) {
        this.responseCode = responseCode;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    // A repeated header such as a second Set-Cookie keeps only its first value
                    // here, while NoHttp's Headers keeps every value.
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
        }
    }

    /** Content-Type of the response, or null. */
    public String o() {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The headers as name to (first) value. */
    public Map<String, String> A() {
        return headers;
    }

    /** HTTP status code. */
    public int w() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Headers{code=" + responseCode + ", " + headers + "}";
    }
}
